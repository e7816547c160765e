package com.zenviren.fjtraval.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog of the app: a new one replaces the one showing.
 */
public class DialogUtil {

	private static ProgressDialog progress;

	public static void getProgress(Activity activity, String message) {
		closeProgress();
		progress = new ProgressDialog(activity);
		progress.setMessage(message != null ? message : "请稍候…");
		progress.setCancelable(true);
		progress.show();
	}

	public static void closeProgress() {
		if (progress != null) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				// its window is already gone
			}
			progress = null;
		}
	}
}
