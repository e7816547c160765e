/*
 * A single screen that lets a user log in, register an account or request a password reset,
 * switching between a login panel and a registration panel and showing the reset form in a
 * full-screen popup. Button taps build a UserInfo, open a progress dialog and hand a login,
 * registration or reset task to the inherited taskManager. Replies come back through
 * foregroundHandleMessage, which closes the progress dialog and reads a "#"-separated data string
 * into ShareManager keys. The gender and passenger-type radio groups and the remember toggle only
 * update fields that are read later, when the form is submitted or when login succeeds.
 */
package com.zenviren.fjtraval.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.wheel.DateTimeDialog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.task.RegisteTask;
import com.zenviren.fjtraval.task.ResetPwdTask;
import com.zenviren.fjtraval.task.UserLoginTask;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every button and link and as the change listener for both radio
 * groups, so all UI events go through onClick and onCheckedChanged.
 */
public class RegisteUserActivity extends TMBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener{
	private LinearLayout layout_registe,layout_login,layout_remember;
	private Button btn_user_login,btn_back,btn_user_registe,btn_reset,btn_reset_cancle;
	private EditText user_name,user_number,user_mail,user_password,check_user_password,login_name,login_password,user_address,user_mailcode,reset_login_name,reset_user_number;
	private CheckBox remember_check;
	private TextView navtitle,country,text_birthday,to_login,to_registe,reset_password;
	/**
	 * Starts as "男" (male) to match the default radio selection; onCheckedChanged switches it to
	 * "女" (female), and registration copies it into UserInfo.
	 */
	private String sex = "男";
	/**
	 * Passenger type sent with registration: "成人" (adult) by default, or "儿童" (child) when the
	 * child radio is picked.
	 */
	private String type = "成人";
	/**
	 * Remember-login flag stored as the string "1" or "0" rather than a boolean; on a successful
	 * login, "1" saves the typed account name and "0" clears the saved one.
	 */
	private String isRemember = "1";
	private RadioGroup genderGroup,typeGroup;
	private RadioButton radio_man,radio_madam,radio_type_man,radio_type_child;
	/**
	 * Built once in initView and reused, so the reset fields keep their text between opens until
	 * the activity ends.
	 */
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registe);
		initView();
		initData();
	}
	
	/**
	 * Prefills the login account field with the name saved by an earlier remembered login; if
	 * nothing was saved, the field stays as the layout left it.
	 */
	private void initData(){
		if(ShareManager.getValue(this, "login_name") != null){
			login_name.setText(ShareManager.getValue(this, "login_name"));
		}
		
	}

	/**
	 * Binds all views and listeners; it must run before initData and before any click, because
	 * every handler dereferences these fields.
	 */
	private void initView(){
		layout_remember = (LinearLayout)findViewById(R.id.layout_remember);
		layout_remember.setOnClickListener(this);
		remember_check = (CheckBox)findViewById(R.id.remember_check);
		remember_check.setOnClickListener(this);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		navtitle = (TextView)findViewById(R.id.navtitle);
		navtitle.setText("登录");
		to_login = (TextView)findViewById(R.id.to_login);
		to_login.setOnClickListener(this);
		to_registe = (TextView)findViewById(R.id.to_registe);
		to_registe.setOnClickListener(this);
		layout_registe = (LinearLayout)findViewById(R.id.layout_regist);
		layout_login = (LinearLayout)findViewById(R.id.layout_login);
		user_name = (EditText)findViewById(R.id.user_name);
		user_number = (EditText)findViewById(R.id.user_number);
		user_mail = (EditText)findViewById(R.id.user_mail);
		user_password = (EditText)findViewById(R.id.user_password);
		check_user_password = (EditText)findViewById(R.id.check_user_password);
		login_name = (EditText)findViewById(R.id.login_name);
		user_address = (EditText)findViewById(R.id.user_address);
		user_mailcode = (EditText)findViewById(R.id.user_mailcode);
		login_password = (EditText)findViewById(R.id.login_password);
		reset_password = (TextView)findViewById(R.id.reset_password);
		reset_password.setOnClickListener(this);
		btn_user_registe = (Button)findViewById(R.id.btn_user_registe);
		btn_user_registe.setOnClickListener(this);
		text_birthday = (TextView)findViewById(R.id.text_birthday);
		text_birthday.setOnClickListener(this);
		country = (TextView)findViewById(R.id.country);
		btn_user_login = (Button)findViewById(R.id.btn_user_login);
		btn_user_login.setOnClickListener(this);
		genderGroup = (RadioGroup)findViewById(R.id.genderGroup);
		genderGroup.setOnCheckedChangeListener(this);
		radio_man = (RadioButton)findViewById(R.id.radio_man);
		radio_madam = (RadioButton)findViewById(R.id.radio_madam);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		typeGroup = (RadioGroup)findViewById(R.id.typeGroup);
		radio_type_man = (RadioButton)findViewById(R.id.radio_type_man);
		radio_type_child = (RadioButton)findViewById(R.id.radio_type_child);
		typeGroup.setOnCheckedChangeListener(this);
		
		// The reset form is inflated separately from the main layout, so its fields must be looked
		// up through popView and not through findViewById.
		View popView = LayoutInflater.from(imContext).inflate(R.layout.layout_reset_password, null);
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Passing -1 as the animation style turns off the popup's show and hide animation.
		popupWindow.setAnimationStyle(-1);
		reset_login_name = (EditText)popView.findViewById(R.id.reset_login_name);
		reset_user_number = (EditText)popView.findViewById(R.id.reset_user_number);
		btn_reset = (Button)popView.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		btn_reset_cancle = (Button)popView.findViewById(R.id.btn_reset_cancle);
		btn_reset_cancle.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id; network actions only start tasks here, and their
	 * results arrive later in foregroundHandleMessage.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.reset_password:
			popupWindow.showAtLocation(v, Gravity.FILL, 0, 0);
			break;
		case R.id.btn_reset:
			// The confirm dialog appears only when both reset fields are non-empty; otherwise the
			// same "incomplete information" toast as registration is shown.
			if(isValid_reset()){
				final ConfirmDialog dialog = new ConfirmDialog(this, "是否重置密码", "是", "否");
				dialog.show();
				dialog.etname.setVisibility(View.GONE);
				dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						UserInfo info = new UserInfo();
						// The user id comes from the "userName" value that a previous registration
						// or login reply stored, not from the popup, so it is null if neither has
						// succeeded yet.
						info.setUser_id(ShareManager.getValue(RegisteUserActivity.this, "userName"));
						info.setUser_number(reset_user_number.getText().toString());
						// The popup's reset_login_name field is sent as the mail address, paired
						// with the ID number for the server check.
						info.setUser_mail(reset_login_name.getText().toString());
						DialogUtil.getProgress(RegisteUserActivity.this, null);
						ResetPwdTask task = new ResetPwdTask(imContext, info);
						taskManager.executeTask(task, imContext);
						dialog.dismiss();
					}
					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
			}else{
				Toast.makeText(this, "信息填写不完整", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_reset_cancle:
			popupWindow.dismiss();
			break;
		case R.id.btn_user_login:
			// Checks each field in turn, so an empty account name is reported before the password
			// is looked at.
			if(login_name.getText().toString() != null && !login_name.getText().toString().equals(""))
			{
				if(login_password.getText().toString()!= null && !login_password.getText().toString().equals("")){
					UserInfo info = new UserInfo();
					info.setUser_number(login_name.getText().toString());
					info.setUser_password(login_password.getText().toString());
					DialogUtil.getProgress(this, null);
					UserLoginTask task = new UserLoginTask(imContext, info);
					taskManager.executeTask(task, imContext);
				}else{
					Toast.makeText(imContext, "密码不能为空", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(imContext, "账号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.text_birthday:
			// The picker writes the chosen date straight into text_birthday, and registration
			// later reads it back from there.
			DateTimeDialog st = new DateTimeDialog(this,text_birthday);
			st.showDateTimePicker();
			break;
		case R.id.btn_user_registe:
			if(isValid()){
				// Checks run in this order: all fields filled, passwords equal, mail format, then
				// ID format. The first failure shows its toast and stops, so only one problem is
				// reported per tap.
				if(check_user_password.getText().toString().equals(user_password.getText().toString())){
					if(!isEmail(user_mail.getText().toString())){
						Toast.makeText(imContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						break;
					}
					if(!isIdentify(user_number.getText().toString())){
						Toast.makeText(imContext, "身份证格式不正确", Toast.LENGTH_SHORT).show();
						break;
					}
					UserInfo info = new UserInfo();
					// Country and document type are fixed to China and ID card, which matches the
					// 15- or 18-character pattern that isIdentify enforces.
					info.setCountry("中国");
					info.setIdentify("身份证");
					info.setSex(sex);
					info.setUser_birthday(text_birthday.getText().toString());
					info.setUser_mail(user_mail.getText().toString());
					info.setUser_name(user_name.getText().toString());
					info.setUser_number(user_number.getText().toString());
					info.setUser_password(user_password.getText().toString());
					info.setUser_type(type);
					info.setUser_address(user_address.getText().toString());
					info.setUser_mailcode(user_mailcode.getText().toString());
					DialogUtil.getProgress(this, null);
					RegisteTask task = new RegisteTask(imContext, info);
					taskManager.executeTask(task, imContext);
				}else{
					Toast.makeText(imContext, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
					break;
				}
			}else{
				Toast.makeText(imContext, "信息填写不完整", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.to_login:
			// Changes only the title and panel visibility, so text typed in the hidden panel
			// stays.
			navtitle.setText("登陆");
			layout_registe.setVisibility(View.GONE);
			layout_login.setVisibility(View.VISIBLE);
			break;
		// Tapping the row around the checkbox flips the flag and swaps the checkbox drawable
		// between the focus and unfocus images.
		case R.id.layout_remember:
			if(isRemember.equals("1")){
				remember_check.setButtonDrawable(R.drawable.select_unfocus);
				isRemember = "0";
			}else{
				remember_check.setButtonDrawable(R.drawable.select_focus);
				isRemember = "1";
			}
			break;
		// Sets the flag and drawable from the box's checked state after the click, instead of
		// flipping the stored flag as the row handler does.
		case R.id.remember_check:
			if(!remember_check.isChecked()){
				remember_check.setButtonDrawable(R.drawable.select_focus);
				isRemember = "1";
			}else{
				remember_check.setButtonDrawable(R.drawable.select_unfocus);
				isRemember = "0";
			}
			break;
		case R.id.to_registe:
			navtitle.setText("注册账号");
			layout_registe.setVisibility(View.VISIBLE);
			layout_login.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both the mail and ID fields must hold at least one character; their content is not checked
	 * here.
	 */
	private boolean isValid_reset(){
		return ((reset_login_name.getText().toString() != null) && (!reset_login_name.getText().toString().equals("")))
			&& reset_user_number.getText().toString() != null && !reset_user_number.getText().toString().equals("");
	}
	
	/**
	 * Needs a first alphanumeric, then at least one more alphanumeric, each optionally led by '-',
	 * '|' or '.', then '@'. After that come one or more domain labels that end in '.', each
	 * allowing one inner hyphen, and a final run of two or more letters. Because matches() tests
	 * the whole string, any surrounding spaces make it fail.
	 */
	public static boolean isEmail( String strEmail )
	   {
	       //定义验证规则
			String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			//进行验证
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			return m.matches();
	   }
	
	/**
	 * Accepts exactly 15 or 18 characters: all digits except the last, which may be a digit or a
	 * letter. For example, 17 digits followed by 'X' match, while 16 digits do not.
	 */
	public static boolean isIdentify( String id )
	   {
	       //定义验证规则
			String strPattern = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
			//进行验证
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(id);
			return m.matches();
	   }
	
	/**
	 * Every registration field, the birthday text included, must be non-empty; password equality
	 * and formats are checked afterwards in onClick.
	 */
	private boolean isValid(){
		return (user_name.getText().toString() != null && !user_name.getText().toString().equals(""))
			&& text_birthday.getText().toString() != null && !text_birthday.getText().toString().equals("")
			&& user_number.getText().toString() != null && !user_number.getText().toString().equals("")
			&& user_mail.getText().toString() != null && !user_mail.getText().toString().equals("")
			&& user_password.getText().toString() != null && !user_password.getText().toString().equals("")
			&& check_user_password.getText().toString() != null && !check_user_password.getText().toString().equals("")
			&& user_address.getText().toString() != null && !user_address.getText().toString().equals("")
			&& user_mailcode.getText().toString() != null && !user_mailcode.getText().toString().equals("");
	}
	
	/**
	 * Each handled code closes the progress dialog first. A non-null extra message means the
	 * server gave an error and is shown as is; otherwise getData() is split on "#".
	 */
	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		// Data such as "done#42" shows "done" as a toast, stores 42 under "userName" and switches
		// to the login panel.
		case 2012:
			DialogUtil.closeProgress();
			ResponseResult result_registe = (ResponseResult)msg.obj;
			if(result_registe != null){
				if(result_registe.getExtraMessage() != null){
					Toast.makeText(this, result_registe.getExtraMessage().toString(), Toast.LENGTH_LONG).show();
				}else{
					String s[] = result_registe.getData().toString().split("#");
					Toast.makeText(this, s[0], Toast.LENGTH_LONG).show();
					ShareManager.setValue(this, "userName", s[1]);
					layout_registe.setVisibility(View.GONE);
					layout_login.setVisibility(View.VISIBLE);
				}
				
			}
			break;
		case 2013:
			DialogUtil.closeProgress();
			ResponseResult result_login = (ResponseResult)msg.obj;
			if(result_login != null){
				if(result_login.getExtraMessage() != null){
					Toast.makeText(this, result_login.getExtraMessage().toString(), Toast.LENGTH_LONG).show();
				}else{
					// Reads positions 1 to 3 as userName, name and email; a reply like
					// "ok#42#Li#m" stores 42, Li and m.
					String s[] = result_login.getData().toString().split("#");
					ShareManager.setValue(this, "userName", s[1]);
					ShareManager.setValue(this, "name", s[2]);
					ShareManager.setValue(this, "email", s[3]);
					// The remember choice is applied only when a login succeeds, so toggling it
					// does not change the saved name on its own.
					if(isRemember.equals("1")){
						ShareManager.setValue(this, "login_name", login_name.getText().toString());
					}else{
						ShareManager.setValue(this, "login_name", null);
					}
					// Closing the activity after a successful login returns the user to whichever
					// screen opened this one.
					finish();
				}
			}
			break;
		case 2021:
			DialogUtil.closeProgress();
			ResponseResult result_reset = (ResponseResult)msg.obj;
			if(result_reset != null){
				if(result_reset.getExtraMessage() != null){
					// Any error on reset shows one fixed message saying the mail and ID number do
					// not belong to the same account, whatever text the server sent.
					Toast.makeText(this, "邮箱和身份证不属于同一账号，请重新输入", Toast.LENGTH_LONG).show();
				}else{
					// The popup closes only when the reply has data; on a null reply or an error
					// it stays open so the user can edit the fields.
					if(result_reset.getData() != null){
						Toast.makeText(this, "账号密码已重置，请查收邮件", Toast.LENGTH_LONG).show();
						popupWindow.dismiss();
					}
					
					}
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Both groups share this callback, so the group's id picks which field to update; an id that
	 * matches neither radio leaves the old value in place.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.genderGroup:
			if(checkedId==radio_man.getId()){
				sex = "男";
			}else{
				if(checkedId==radio_madam.getId()){
					sex = "女";
				}
			}
			break;
		case R.id.typeGroup:
			if(checkedId==radio_type_man.getId()){
				type = "成人";
			}else{
				if(checkedId==radio_type_child.getId()){
					type = "儿童";
				}
			}
			break;
		default:
			break;
		}
	}
}
