/*
 * ImageLoadTask that also records the adapter position it was created for. The position is fixed
 * at construction and read through getPosition, while the loading itself is left to ImageLoadTask.
 */
package com.renverix.base.ui;

import android.graphics.Bitmap;

import com.renverix.base.cache.SimpleMemCache;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.http.img.ImageLoadTask;

public class ItemImageLoadTask extends ImageLoadTask {

	private int position;

	public ItemImageLoadTask(DownloadManager dm, DownloadItem updateInfo,
			SimpleMemCache<Bitmap> bitmapCache, int position) {
		super(dm, updateInfo, bitmapCache);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
