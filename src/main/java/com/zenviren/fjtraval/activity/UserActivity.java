/*
 * Shows the "mine" menu and switches between a signed-in and a guest layout, depending on whether
 * a non-empty value is stored under "name". initView finds the views, initData applies the state
 * and initListener makes this activity the click handler. initData runs again in onResume, so
 * coming back from login or another screen refreshes the state. Clicks open the matching
 * sub-screens. The sign-out button asks for confirmation, clears the stored user keys and redraws
 * the guest view.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.ShareManager;

/**
 * 功能：“我的”导航界面，根据登录状态显示用户名或游客
 */
public class UserActivity extends TMBaseActivity implements View.OnClickListener  {
	/**
	 * The five menu entries. They are greyed out and disabled while no user is signed in.
	 */
	private TextView user_info,user_travaler,user_ticket,user_password,user_mail;
	private TextView navtitle;
	private Button btn_user_login,btn_back,btn_user_unlogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		user_info.setOnClickListener(this);
		user_travaler.setOnClickListener(this);
		user_ticket.setOnClickListener(this);
		user_password.setOnClickListener(this);
		user_mail.setOnClickListener(this);
		btn_user_login.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_user_unlogin.setOnClickListener(this);
	}
	/**
	 * When signed in, the title shows the stored name, the sign-out button replaces the login
	 * button, and every entry is black and enabled. Otherwise it is the reverse, with the guest
	 * title. Only "name" decides the state, not "userName".
	 */
	private void initData() {
		if (ShareManager.getValue(imContext, "name") != null
				&& !ShareManager.getValue(imContext, "name").equals("")) {
			btn_user_login.setVisibility(View.GONE);
			btn_user_unlogin.setVisibility(View.VISIBLE);
			navtitle.setText(ShareManager.getValue(imContext, "name")
							.toString());
			user_info.setTextColor(getResources().getColor(R.color.black));
			user_info.setEnabled(true);
			user_travaler.setTextColor(getResources().getColor(R.color.black));
			user_travaler.setEnabled(true);
			user_ticket.setTextColor(getResources().getColor(R.color.black));
			user_ticket.setEnabled(true);
			user_password.setTextColor(getResources().getColor(R.color.black));
			user_password.setEnabled(true);
			user_mail.setTextColor(getResources().getColor(R.color.black));
			user_mail.setEnabled(true);
		} else {
			btn_user_login.setVisibility(View.VISIBLE);
			btn_user_unlogin.setVisibility(View.GONE);
			user_info.setTextColor(getResources().getColor(R.color.gray));
			user_info.setEnabled(false);
			navtitle.setText("游客");
			user_travaler.setTextColor(getResources().getColor(R.color.gray));
			user_travaler.setEnabled(false);
			user_ticket.setTextColor(getResources().getColor(R.color.gray));
			user_ticket.setEnabled(false);
			user_password.setTextColor(getResources().getColor(R.color.gray));
			user_password.setEnabled(false);
			user_mail.setTextColor(getResources().getColor(R.color.gray));
			user_mail.setEnabled(false);
		}
	}

	private void initView() {
		user_info=(TextView) findViewById(R.id.user_info);
		user_travaler=(TextView) findViewById(R.id.user_travaler);
		user_ticket=(TextView) findViewById(R.id.user_ticket);
		user_password=(TextView) findViewById(R.id.user_password);
		user_mail=(TextView) findViewById(R.id.user_mail);
		navtitle=(TextView) findViewById(R.id.navtitle);
		// Initial title; initData overwrites it when a user is signed in.
		navtitle.setText("游客");
		btn_user_login=(Button) findViewById(R.id.btn_user_login);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_user_unlogin=(Button) findViewById(R.id.btn_user_unlogin);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// Opens the info screen only when a "userName" value exists, because UserInfoActivity
		// reads that key as soon as it starts.
		case R.id.user_info:
			if(ShareManager.getValue(imContext, "userName")!=null){
				intent = new Intent(this,
						UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			break;
		case R.id.user_travaler:
			intent = new Intent(this,CommonTraverlerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.user_ticket:
			intent = new Intent(this,
					SendTicketActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.user_password:
			intent = new Intent(this,UpdatePwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.user_mail:
			intent = new Intent(this,
					UpdateMailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// The login button leads to RegisteUserActivity.
		case R.id.btn_user_login:
			intent = new Intent(this,
					RegisteUserActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.btn_user_unlogin:
			// The listener is attached right after show(), and both callbacks dismiss the dialog.
			final ConfirmDialog dialog=new ConfirmDialog(this,"是否退出当前账号","是","否");
			dialog.show();
			dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					dialog.dismiss();
					// Clearing these three keys makes initData find no name, so the guest view
					// appears at once without waiting for onResume.
					ShareManager.setValue(imContext, "name", null);
					ShareManager.setValue(imContext, "userName", null);
					ShareManager.setValue(imContext, "email",null);
					initData();
				}
				
				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}	
	}
	/**
	 * This also runs right after onCreate, so on first start initData runs twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
