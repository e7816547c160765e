/*
 * Converts dip to pixels and reads the screen width, both from the display metrics.
 */
package com.zenviren.fjtraval.util;

import android.content.Context;

public class MetricsUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
		// 0.5, which gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
