package com.zenviren.fjtraval;

import android.content.Intent;
import android.os.Message;

import com.renverix.client.framework.BaseActivity;
import com.zenviren.fjtraval.dlg.InstallDialog;

/**
 * Base of the app's screens: chain messages reach the showing dialog, then the screen.
 */
public class TMBaseActivity extends BaseActivity<TMApplication> {

	/** The payment plug-in app. */
	public static final String PAY_PACKAGE = "com.unionpay.uppay";
	public static final int REQUEST_PAY = 10;

	@Override
	public void subHandleMessage(Message msg) {
		super.subHandleMessage(msg);
		foregroundHandleMessage(msg);
	}

	protected void foregroundHandleMessage(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		imContext.setFrontActivity(this);
	}

	void dismissDialog() {
		if (currDialog != null && currDialog.isShowing()) {
			currDialog.dismiss();
		}
	}

	/**
	 * Pays order tn in the payment plug-in, which answers in onActivityResult with "pay_result";
	 * without the plug-in, offers to install it.
	 */
	public void startUnionPay(final String tn) {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = getPackageManager().getLaunchIntentForPackage(PAY_PACKAGE);
				if (intent == null) {
					new InstallDialog(TMBaseActivity.this).show();
				} else {
					startActivityForResult(intent.putExtra("tn", tn), REQUEST_PAY);
				}
			}
		});
	}
}
