/*
 * Shows the app name and the installed version name, and closes with a slide-out animation on the
 * back button.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends TMBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.navtitle)).setText("关于我们");
		((TextView) findViewById(R.id.zc_1)).setText(R.string.app_name);
		// Looks up the app's own package; on failure the version text stays as laid out.
		try {
			((TextView) findViewById(R.id.zc_2)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		// Called right after finish so the closing uses the right-push animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
