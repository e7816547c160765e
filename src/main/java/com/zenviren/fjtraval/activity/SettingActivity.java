/*
 * Settings screen whose rows open the about page, a share panel from the UMeng social service or
 * an update check, with a back button that closes it. The share service is fetched and given its
 * fixed share text once in init, so every later tap on the share row reuses that content.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.task.CheckUpdateTask;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SettingActivity extends TMBaseActivity implements OnClickListener {

	private View lay_about;

	private View lay_share;

	private View lay_update;
	
	private View btn_back;

	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_setting);
		lay_about = findViewById(R.id.lay_about);
		lay_share = findViewById(R.id.lay_share);
		lay_update = findViewById(R.id.lay_update);
		btn_back = findViewById(R.id.btn_back);
		
		lay_about.setOnClickListener(this);
		lay_share.setOnClickListener(this);
		lay_update.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent("福建出行助手, 让您的交通出行更加方便");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lay_share:
			mController.openShare(this, false);
			break;
		case R.id.lay_about:
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_update:
			// Runs the update check with FLAG_CHECK_SELF through taskManager, with imContext
			// receiving the result rather than this activity; the splash screen starts the same
			// task with FLAG_CHECK_NOTIFYABLE.
			CheckUpdateTask checkTask = new CheckUpdateTask(CheckUpdateTask.FLAG_CHECK_SELF);
			taskManager.executeTask(checkTask, imContext);
			break;
		default:
			break;
		}
	}
}
