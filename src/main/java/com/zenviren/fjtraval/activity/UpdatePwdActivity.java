/*
 * Lets a signed-in user change their password. onCreate wires the three password fields and the
 * buttons, then reads the user id saved under "userName". A reset click checks that all three
 * fields are filled and that both new entries match. It then shows a progress dialog and hands an
 * EditUserPwdTask to the shared task manager. The reply arrives later through
 * foregroundHandleMessage, which closes the dialog and either shows the server's error text or
 * shows its message and closes the screen.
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
import com.zenviren.fjtraval.task.EditUserPwdTask;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

/**
 * 功能：用户修改密码界面
 */
public class UpdatePwdActivity extends TMBaseActivity implements
		View.OnClickListener {
	
	private EditText old_pwd,check_new_pwd,new_pwd;
	private Button btn_reset,btn_reset_cancle,btn_back;
	private String userid;
	private TextView navtitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_password);
		initView();
		initData();
	}
	/**
	 * The id is read once at creation, so a later change to the stored value is not seen until the
	 * screen is created again.
	 */
	private void initData() {
		userid = ShareManager.getValue(imContext, "userName");
	}
	private void initView() {
		navtitle=(TextView) findViewById(R.id.navtitle);
		navtitle.setText("修改密码");
		btn_reset=(Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		btn_reset_cancle=(Button) findViewById(R.id.btn_reset_cancle);
		btn_reset_cancle.setOnClickListener(this);
		old_pwd=(EditText) findViewById(R.id.old_pwd);
		check_new_pwd=(EditText) findViewById(R.id.check_new_pwd);
		new_pwd=(EditText) findViewById(R.id.new_pwd);
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in order: empty fields first, then the match of the two new entries, so
		// an incomplete form never reaches the comparison.
		case R.id.btn_reset:
			if(valid()){
				if(new_pwd.getText().toString().equals(check_new_pwd.getText().toString())){
					UserInfo userInfo=new UserInfo();
					userInfo.setUser_id(userid);
					// The current password travels in the UserInfo and the new one goes as a
					// separate argument. The new one is read from the confirmation field, which
					// equals the new-password field at this point.
					userInfo.setUser_password(old_pwd.getText().toString());
					String new_password=check_new_pwd.getText().toString();
					// This dialog stays up until the reply message is handled in
					// foregroundHandleMessage.
					DialogUtil.getProgress(this,null);
					EditUserPwdTask task=new EditUserPwdTask(imContext, userInfo,new_password);
					taskManager.executeTask(task, imContext);
				}else{
					Toast.makeText(imContext, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(imContext, "信息填写不完整", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.btn_reset_cancle:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}
	private boolean valid() {
		return old_pwd.getText().toString()!=null&&!old_pwd.getText().toString().equals("")
				&&new_pwd.getText().toString()!=null&&!new_pwd.getText().toString().equals("")
				&&check_new_pwd.getText().toString()!=null&&!check_new_pwd.getText().toString().equals("");
	}
	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {

		// msg.obj is read as a ResponseResult. A non-null extra message is treated as a failure
		// and keeps the screen open for another try. Otherwise the data text is shown and the
		// screen closes. A null result only closes the dialog.
		case 2016:
			DialogUtil.closeProgress();
			ResponseResult result=(ResponseResult) msg.obj;
			if(result!=null){
				if(result.getExtraMessage()!=null){
					Toast.makeText(imContext,result.getExtraMessage().toString(), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(imContext,result.getData().toString(), Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
			break;
		default:
			break;
		}
	}
}
