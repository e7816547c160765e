// Stand-in for the share SDK (com.umeng.socialize): hands the share text to Android's own share
// chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {

	private String shareContent;

	UMSocialService() {
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
