/*
 * Recycles each bitmap the cache deletes, freeing its pixel memory.
 */
package com.renverix.base.cache;

import android.graphics.Bitmap;

public class BitmapMonitor implements ICacheDataMonitor<Bitmap> {
	@Override
	public void onDataDeleted(Bitmap t) {
		t.recycle();
	}
}
