/*
 * Shows the signed-in user's profile and lets them edit the contact fields. onCreate finds the
 * views and at once starts a UserInfoTask for the id saved under "userName", behind a progress
 * dialog. Replies come back through foregroundHandleMessage: one fills the views, the other
 * reports the outcome of an UpdateUserTask. The string field flag switches between two modes. In
 * view mode the contact fields are disabled. In edit mode the base-info and email blocks are
 * hidden and the fields accept input.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.task.UpdateUserTask;
import com.zenviren.fjtraval.task.UserInfoTask;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

/**
 * 功能： 用户信息界面
 */
public class UserInfoActivity extends TMBaseActivity implements View.OnClickListener{
	private LinearLayout layout_baseinfo,layout_contactinfo,layout_user_email;
	private Button btn_confirmedit,btn_back,btn_edit_userinfo;
	private EditText user_mailcode,user_address,user_mail,user_mobile,user_phone;
	private TextView user_name,user_sex,user_birthday,user_number,user_type;
	/**
	 * username holds the id the profile is loaded and saved with. flag is "true" only while in
	 * edit mode.
	 */
	private String username="",flag="false";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		initView();
		initData();
	}
	private void initData() {
		DialogUtil.getProgress(this,null);
		username=ShareManager.getValue(imContext, "userName").toString();
		UserInfoTask task=new UserInfoTask(imContext, username);
		taskManager.executeTask(task, imContext);
	}
	private void initView() {
		user_mailcode=(EditText) findViewById(R.id.user_mailcode);
		user_address=(EditText) findViewById(R.id.user_address);
		user_mail=(EditText) findViewById(R.id.user_mail);
		user_name=(TextView) findViewById(R.id.user_name);
		user_sex=(TextView) findViewById(R.id.user_sex);
		user_birthday=(TextView) findViewById(R.id.user_birthday);
		user_number=(TextView) findViewById(R.id.user_number);
		user_type=(TextView) findViewById(R.id.user_type);
		user_mobile=(EditText)findViewById(R.id.user_mobile);
		user_phone=(EditText) findViewById(R.id.user_phone);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_edit_userinfo=(Button) findViewById(R.id.btn_edit_userinfo);
		btn_edit_userinfo.setOnClickListener(this);
		layout_baseinfo=(LinearLayout) findViewById(R.id.layout_baseinfo);
		layout_contactinfo=(LinearLayout) findViewById(R.id.layout_contactinfo);
		btn_confirmedit=(Button) findViewById(R.id.btn_confirmedit);
		btn_confirmedit.setOnClickListener(this);
		layout_user_email=(LinearLayout) findViewById(R.id.layout_user_email);
		// The contact fields start read-only; only the edit button enables them.
		user_mailcode.setEnabled(false);
		user_address.setEnabled(false);
		user_mail.setEnabled(false);
		user_mobile.setEnabled(false);
		user_phone.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// In edit mode, back leaves edit mode instead of closing the screen. It restores the
			// view-mode layout and locks the fields again; the typed text stays, since nothing
			// reloads the profile.
			if("true".equals(flag)){
				flag="false";
				btn_edit_userinfo.setVisibility(View.VISIBLE);
				btn_edit_userinfo.setText("修改");
				layout_baseinfo.setVisibility(View.VISIBLE);
				btn_confirmedit.setVisibility(View.GONE);
				layout_user_email.setVisibility(View.VISIBLE);
				user_mailcode.setEnabled(false);
				user_address.setEnabled(false);
				user_mail.setEnabled(false);
				user_mobile.setEnabled(false);
				user_phone.setEnabled(false);
			}else{
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			break;
		case R.id.btn_edit_userinfo:
			// A press while already editing does nothing; the button is hidden in edit mode
			// anyway.
			if(flag.equals("false")){
				flag="true";
				btn_edit_userinfo.setText("");
				btn_edit_userinfo.setVisibility(View.GONE);
				layout_baseinfo.setVisibility(View.GONE);
				btn_confirmedit.setVisibility(View.VISIBLE);
				layout_user_email.setVisibility(View.GONE);
				user_mailcode.setEnabled(true);
				user_address.setEnabled(true);
				user_mail.setEnabled(true);
				user_mobile.setEnabled(true);
				user_phone.setEnabled(true);
			}
			break;
		case R.id.btn_confirmedit:
			// Builds the update from the stored id and the current texts of mobile, phone, mail
			// code and address; the email field is not copied. It then shows the progress dialog
			// and runs the task. Edit mode stays on until the reply arrives.
			btn_edit_userinfo.setVisibility(View.VISIBLE);
			final UserInfo userInfo=new UserInfo();
			userInfo.setUser_id(username);
			userInfo.setUser_mobile(user_mobile.getText().toString());
			userInfo.setUser_phone(user_phone.getText().toString());
			userInfo.setUser_mailcode(user_mailcode.getText().toString());
			userInfo.setUser_address(user_address.getText().toString());
			DialogUtil.getProgress(this,null);
			UpdateUserTask task=new UpdateUserTask(imContext, userInfo);
			taskManager.executeTask(task, imContext);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		// A reply holding a UserInfo fills the views through dealData. A null object leaves the
		// views unchanged, though the dialog still closes.
		case 2014:
			DialogUtil.closeProgress();
			UserInfo userinfo=(UserInfo) msg.obj;
			if(userinfo!=null){
				dealData(userinfo);
			}
			break;
		// A reply holding a ResponseResult. An extra message means failure, and edit mode stays so
		// the user can correct the input.
		case 2015:
			DialogUtil.closeProgress();
			ResponseResult result=(ResponseResult) msg.obj;
			if(result!=null){
				if(result.getExtraMessage()!=null){
					Toast.makeText(imContext,result.getExtraMessage().toString(), Toast.LENGTH_SHORT).show();
				}else{
					// 返回数据格式为 "提示信息@用户名"
					String[] s=result.getData().toString().split("@");
					Toast.makeText(imContext,s[0], Toast.LENGTH_SHORT).show();
					// The name part replaces the stored "userName", so later screens use the
					// updated id. The screen then returns to view mode.
					ShareManager.setValue(imContext, "userName", s[1]);
					layout_baseinfo.setVisibility(View.VISIBLE);
					btn_confirmedit.setVisibility(View.GONE);
					layout_user_email.setVisibility(View.VISIBLE);
					flag="false";
					btn_edit_userinfo.setText("修改");
					user_mailcode.setEnabled(false);
					user_address.setEnabled(false);
					user_mail.setEnabled(false);
					user_mobile.setEnabled(false);
					user_phone.setEnabled(false);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Copies each profile field into its view, shortening the birthday as described below.
	 */
	private void dealData(UserInfo userinfo) {
		user_mailcode.setText(userinfo.getUser_mailcode());
		user_address.setText(userinfo.getUser_address());
		user_mail.setText(userinfo.getUser_mail());
		user_name.setText(userinfo.getUser_name());
		user_sex.setText(userinfo.getSex());
		// This keeps the first 10 characters, e.g. "1990-01-01 00:00:00" shows as "1990-01-01"; a
		// shorter or missing birthday shows as it is.
		String birthday = userinfo.getUser_birthday();
		user_birthday.setText(birthday != null && birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
	user_number.setText(userinfo.getUser_number());
		user_type.setText(userinfo.getUser_type());
		user_mobile.setText(userinfo.getUser_mobile());
		user_phone.setText(userinfo.getUser_phone());
	}
}
