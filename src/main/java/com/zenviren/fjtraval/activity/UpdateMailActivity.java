/*
 * Lets the user stored under userName replace their email address. initData shows the address
 * cached by ShareManager and asks the server for current user info, which arrives as message 2014
 * and fills old_email. The reset button checks that the new address is non-empty and passes
 * isEmail, asks for confirmation, and sends an EditUserEmailTask. Its reply, message 2022, shows
 * either the server's extra message or a success toast that also closes the screen.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.task.EditUserEmailTask;
import com.zenviren.fjtraval.task.UserInfoTask;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateMailActivity extends TMBaseActivity implements View.OnClickListener{

	private Button btn_back, btn_reset, btn_reset_cancle;
	private TextView navtitle;
	private EditText new_email;
	private TextView old_email;
	private String userid, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_email);
		initView();
		initData();
	}
	
	private void initData() {
		// The stored userName serves as the user id for both the info query and the update.
		userid=ShareManager.getValue(imContext, "userName");
		email=ShareManager.getValue(imContext, "email");
		if (email != "" && email != null) {
			old_email.setText(email);
		}
		// The progress dialog stays up until message 2014 is handled.
		DialogUtil.getProgress(this, null);
		UserInfoTask task = new UserInfoTask(imContext, userid);
		taskManager.executeTask(task, imContext);
	}

	/*
	 * 加载头部及中部内容
	 */
	private void initView() {
		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("邮箱修改");
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		btn_reset_cancle = (Button) findViewById(R.id.btn_reset_cancle);
		btn_reset_cancle.setOnClickListener(this);
		old_email=(TextView) findViewById(R.id.old_email);
		new_email=(EditText) findViewById(R.id.new_email);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			break;
		case R.id.btn_reset:
			// Empty input gets the fill-in toast; any other text that fails the pattern, such as
			// spaces only, gets the format toast.
			if(valid()){
				if(isEmail(new_email.getText().toString())){
					ConfirmDialog dialog = new ConfirmDialog(this, "是否修改邮箱", "是", "否");
					dialog.show();
					dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							// Only the id and the new address are set on the UserInfo sent to the
							// server.
							UserInfo userinfo=new UserInfo();
							userinfo.setUser_id(userid);
							userinfo.setUser_mail(new_email.getText().toString());
							DialogUtil.getProgress(UpdateMailActivity.this, null);
							EditUserEmailTask task = new EditUserEmailTask(imContext, userinfo);
							taskManager.executeTask(task, imContext);
							dialog.dismiss();
						}

						@Override
						public void doCancel() {
							dialog.dismiss();
						}
					});
				}else{
					Toast.makeText(imContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请填写新邮箱", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.btn_reset_cancle:
			this.finish();
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			break;
		}
	}

	
	public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)" +
        		"+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
	
	private boolean valid() {
		// True for any non-empty text, spaces included; the format is checked separately by
		// isEmail.
		if (new_email.getText().toString() != null && !new_email.getText().toString().equals("") ) {
			return true;
		}
		return false;
	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		// The base class sees every message before the cases below.
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		case 2014:
			DialogUtil.closeProgress();
			UserInfo info = (UserInfo)msg.obj;
			if (info != null) {
				// The server's address replaces the cached one shown by initData.
				old_email.setText(info.getUser_mail());
			}
			break;
		case 2022:
			DialogUtil.closeProgress();
			ResponseResult result = (ResponseResult) msg.obj;
			if (result != null) {
				// An extra message takes precedence and keeps the screen open; only data without
				// an extra message counts as success, and if both are null just the dialog closes.
				if (result.getExtraMessage()!=null) {
					Toast.makeText(this, result.getExtraMessage().toString(), Toast.LENGTH_LONG).show();
				} else if (result.getData() != null) {
					Toast.makeText(this, "邮箱验证已发送至新邮箱中，请查收", Toast.LENGTH_LONG).show();
					this.finish();
				}
			}
			break;
		}
		
	}

}
