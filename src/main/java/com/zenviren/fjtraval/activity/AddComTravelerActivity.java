/*
 * Shows a form for adding a new traveler or, when the starting intent carries extras, editing or
 * deleting an existing one. In edit mode `initData` fills the fields and radio buttons from a
 * serialized `UserInfo` and reveals the delete button. The radio-group callback keeps the `sex`
 * and `type` strings in step with the checked buttons. Saving runs `valid()`, then the email and
 * ID-number patterns, builds a `UserInfo` and runs an add or edit task through `taskManager`
 * behind a progress dialog. Task results arrive in `foregroundHandleMessage`, which closes the
 * progress dialog, shows a toast and finishes the screen on success.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.wheel.DateTimeDialog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.task.AddTravelerTask;
import com.zenviren.fjtraval.task.DelTravelerTask;
import com.zenviren.fjtraval.task.EditTravelerTask;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddComTravelerActivity extends TMBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private String userId;
	private Button btn_back, btn_edit_travelerinfo, btn_confirmdel;
	private EditText user_name, user_number, user_mobile, user_mail,
			user_address, user_phone, user_mailcode;
	private TextView user_birthday, navtitle;
	private RadioGroup genderGroup, typeGroup;
	private RadioButton radio_man, radio_madam, radio_type_man, radio_type_child;
	/**
	 * Defaults used when the user never touches a radio group; `onCheckedChanged` replaces them
	 * with "男"/"女" and "成人"/"儿童".
	 */
	private String sex = "男", type = "成人";
	/**
	 * Set to true only when the intent has an extras bundle; it picks between the add and edit
	 * tasks on save.
	 */
	private Boolean isEdit = false;
	private String traveler_id;
	/**
	 * Kept so the delete task can be given the full record that was passed in.
	 */
	private UserInfo editInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comtraveler);
		// `initView` must run first: `initData` writes into the views, and the radio-group
		// listeners must already be set so that its `setChecked` calls also update `sex` and
		// `type`.
		initView();
		initData();
	}

	private void initData() {
		// The stored "userName" value is sent with the add task as the owning user.
		userId = ShareManager.getValue(imContext, "userName");
		Bundle bun = getIntent().getExtras();
		// Any extras bundle means edit mode, and it must then hold a `UserInfo` under "userinfo",
		// because its fields are read straight away.
		if (bun!=null) {
			isEdit = true;
			editInfo = (UserInfo) bun.getSerializable("userinfo");
			traveler_id = editInfo.getTraveler_id();
			user_name.setText(editInfo.getUser_name());
			user_birthday.setText(editInfo.getUser_birthday());
			user_number.setText(editInfo.getUser_number());
			// Optional fields are copied only when they are non-empty and not the literal text
			// "null", so such values leave the field blank.
			if (editInfo.getUser_mobile().length() > 0
					&& !editInfo.getUser_mobile().equals("null"))
				user_mobile.setText(editInfo.getUser_mobile());
			if (editInfo.getUser_phone().length() > 0
					&& !editInfo.getUser_phone().equals("null"))
				user_phone.setText(editInfo.getUser_phone());
			if (editInfo.getUser_mail().length() > 0
					&& !editInfo.getUser_mail().equals("null"))
				user_mail.setText(editInfo.getUser_mail());
			if (editInfo.getUser_address().length() > 0
					&& !editInfo.getUser_address().equals("null"))
				user_address.setText(editInfo.getUser_address());
			if (editInfo.getUser_mailcode().length() > 0
					&& !editInfo.getUser_mailcode().equals("null"))
				user_mailcode.setText(editInfo.getUser_mailcode());
			// Any sex other than "男" checks the female button, and any type other than "成人" checks
			// the child button.
			if (editInfo.getSex().equals("男")) {
				radio_man.setChecked(true);
				radio_madam.setChecked(false);
			} else {
				radio_man.setChecked(false);
				radio_madam.setChecked(true);
			}
			if (editInfo.getUser_type().equals("成人")) {
				radio_type_man.setChecked(true);
				radio_type_child.setChecked(false);
			} else {
				radio_type_man.setChecked(false);
				radio_type_child.setChecked(true);
			}
			// Deleting is offered only for an existing record, so the add form hides the button.
			btn_confirmdel.setVisibility(View.VISIBLE);
		} else {
			btn_confirmdel.setVisibility(View.GONE);
		}
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_edit_travelerinfo = (Button) findViewById(R.id.btn_edit_travelerinfo);
		btn_edit_travelerinfo.setOnClickListener(this);
		btn_confirmdel = (Button) findViewById(R.id.btn_confirmdel);
		btn_confirmdel.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_birthday.setOnClickListener(this);
		user_number = (EditText) findViewById(R.id.user_number);
		user_mobile = (EditText) findViewById(R.id.user_mobile);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_mail = (EditText) findViewById(R.id.user_mail);
		user_address = (EditText) findViewById(R.id.user_address);
		user_mailcode = (EditText) findViewById(R.id.user_mailcode);
		genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
		genderGroup.setOnCheckedChangeListener(this);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_madam = (RadioButton) findViewById(R.id.radio_madam);
		typeGroup = (RadioGroup) findViewById(R.id.typeGroup);
		radio_type_man = (RadioButton) findViewById(R.id.radio_type_man);
		radio_type_child = (RadioButton) findViewById(R.id.radio_type_child);
		typeGroup.setOnCheckedChangeListener(this);

		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("编辑联系人");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.btn_edit_travelerinfo:
			// Checks run in order: required fields, then the email pattern, then the ID pattern.
			// Each failure shows a toast and `break`s before any task starts.
			if (valid()) {
				if (!isEmail(user_mail.getText().toString())) {
					Toast.makeText(imContext, "邮箱格式不正确", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (!isIdentify(user_number.getText().toString())) {
					Toast.makeText(imContext, "身份证格式不正确", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				UserInfo info = new UserInfo();
				info.setUser_name(user_name.getText().toString());
				info.setSex(sex);
				info.setUser_birthday(user_birthday.getText().toString());
				// Country and document type are fixed values and are not taken from the form.
				info.setCountry("中国");
				info.setIdentify("身份证");
				info.setUser_number(user_number.getText().toString());
				info.setUser_type(type);
				info.setUser_mobile(user_mobile.getText().toString());
				info.setUser_phone(user_phone.getText().toString());
				info.setUser_mail(user_mail.getText().toString());
				info.setUser_address(user_address.getText().toString());
				info.setUser_mailcode(user_mailcode.getText().toString());
				if (!isEdit) {
					// The progress dialog opened here is closed in `foregroundHandleMessage` when
					// the task's message arrives.
					DialogUtil.getProgress(this, null);
					AddTravelerTask task = new AddTravelerTask(imContext, info,
							userId);
					taskManager.executeTask(task, imContext);
				} else {
					// Edits are keyed by the traveler id taken from the passed-in record; the add
					// path sends the user id instead.
					info.setTraveler_id(traveler_id);
					DialogUtil.getProgress(this, null);
					EditTravelerTask task = new EditTravelerTask(imContext,
							info, null);
					taskManager.executeTask(task, imContext);
				}
			} else {
				Toast.makeText(imContext, "信息没有填写完整", Toast.LENGTH_LONG).show();
			}
			break;
		// 生日
		case R.id.user_birthday:
			// The picker is handed the birthday `TextView` itself and not a callback.
			DateTimeDialog dial = new DateTimeDialog(this, user_birthday);
			dial.showDateTimePicker();
			break;
		// 删除联系人信息
		case R.id.btn_confirmdel:
			// This button is visible only in edit mode, so `editInfo` is set whenever the confirm
			// path can be reached.
			final ConfirmDialog dialog = new ConfirmDialog(this, "是否删除该联系人", "是",
					"否");
			dialog.show();
			dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
				public void doConfirm() {
					DialogUtil.getProgress(AddComTravelerActivity.this, null);
					DelTravelerTask task = new DelTravelerTask(imContext,
							editInfo, null);
					taskManager.executeTask(task, imContext);
					// The dialog closes right after the delete task is queued; the outcome is
					// reported through `foregroundHandleMessage`.
					dialog.dismiss();
				}

				public void doCancel() {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	public static boolean isEmail(String strEmail) {

		String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

		Pattern p = Pattern.compile(strPattern);

		Matcher m = p.matcher(strEmail);

		return m.matches();

	}

	// 验证身份证

	public static boolean isIdentify(String id) {

		// `matches()` requires the whole string to be 15 characters (14 digits plus one
		// alphanumeric) or 18 characters (17 digits plus one alphanumeric). Because `valid()`
		// already requires length 18, only the second form can pass here, e.g. seventeen digits
		// followed by "X".
		String strPattern = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";

		Pattern p = Pattern.compile(strPattern);

		Matcher m = p.matcher(id);

		return m.matches();
	}

	/**
	 * Requires a non-empty name, an ID number of exactly 18 characters and a mobile number of
	 * exactly 11 characters. It stops at the first failure and colors the failing field red, and
	 * it resets a passing field to black. Fields after the failure keep their previous color, and
	 * phone, mail, address and postcode are not checked here.
	 */
	private boolean valid() {
		if (user_name.getText().toString() == null
				|| user_name.getText().toString().equals(""))
			return false;
		else {
			if (user_number.getText().toString() == null
					|| user_number.getText().toString().equals("")
					|| user_number.getText().toString().length() != 18) {
				user_number.setTextColor(getResources().getColor(R.color.red));
				return false;
			} else {
				user_number.setTextColor(getResources().getColor(R.color.black));
				if (user_mobile.getText().toString() == null
						|| user_mobile.getText().toString().equals("")
						|| user_mobile.getText().toString().length() != 11) {
					user_mobile.setTextColor(getResources().getColor(R.color.red));
					return false;
				}else{
				user_mobile.setTextColor(getResources().getColor(R.color.black));
				return true;
				}
			}
		}
	}

	/**
	 * A `checkedId` that matches neither button, such as -1 when a group is cleared, leaves the
	 * stored string unchanged.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.genderGroup:
			if (checkedId == radio_man.getId())
				sex = "男";
			else if (checkedId == radio_madam.getId())
				sex = "女";
			break;
		case R.id.typeGroup:
			if (checkedId == radio_type_man.getId())
				type = "成人";
			else if (checkedId == radio_type_child.getId())
				type = "儿童";
			break;
		}
	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		// All three cases handle a result the same way. A non-null extra message takes precedence
		// and is shown while the screen stays open; otherwise non-null data is shown and the
		// screen finishes with a fade. If both are null, only the progress dialog is closed.
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		case 2017:
			DialogUtil.closeProgress();
			ResponseResult result = (ResponseResult) msg.obj;
			if (result != null) {
				if (result.getExtraMessage() != null) {
					Toast.makeText(imContext, result.getExtraMessage().toString(),
							Toast.LENGTH_LONG).show();
				} else if (result.getData() != null) {
					Toast.makeText(imContext, result.getData().toString(),
							Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
			break;
		case 2019:
			DialogUtil.closeProgress();
			ResponseResult result_edit = (ResponseResult) msg.obj;
			if (result_edit != null) {
				if (result_edit.getExtraMessage() != null) {
					Toast.makeText(imContext,
							result_edit.getExtraMessage().toString(), Toast.LENGTH_LONG)
							.show();
				} else if (result_edit.getData() != null) {
					Toast.makeText(imContext, result_edit.getData().toString(),
							Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
			break;
		case 2020:
			DialogUtil.closeProgress();
			ResponseResult result_del = (ResponseResult) msg.obj;
			if (result_del != null) {
				if (result_del.getExtraMessage() != null) {
					Toast.makeText(imContext, result_del.getExtraMessage().toString(),
							Toast.LENGTH_LONG).show();
				} else if (result_del.getData() != null) {
					Toast.makeText(imContext, result_del.getData().toString(),
							Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
			break;
		}
	}
}
