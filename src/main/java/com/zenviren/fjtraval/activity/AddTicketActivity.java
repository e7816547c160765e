/*
 * Fills the form from a TicketAddress passed as the address extra, or starts empty to add one.
 * Saving checks the detail, receiver name and phone, copies the form into that same object or a
 * new one, and shows a progress dialog. It then runs EditTicketTask or AddTicketTask with the
 * application as receiver. The application turns the result into chain message 2007 or 2004, which
 * closes the dialog here and shows the server's message or the data.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.TicketAddress;
import com.zenviren.fjtraval.task.AddTicketTask;
import com.zenviren.fjtraval.task.EditTicketTask;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

/**
 * Adds a ticket delivery address, or edits the one in the "address" extra.
 */
public class AddTicketActivity extends TMBaseActivity implements View.OnClickListener {

	private TicketAddress address;
	private EditText address_name, address_detail, receive_name, receive_phone;
	private Spinner city_spinner;
	private CheckBox cy_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_ticketaddress);
		// Null when adding; whether it is present decides the title, the prefill and which task
		// runs.
		address = (TicketAddress) getIntent().getSerializableExtra("address");
		((TextView) findViewById(R.id.navtitle)).setText(address == null ? "新增地址" : "修改地址");
		address_name = (EditText) findViewById(R.id.address_name);
		address_detail = (EditText) findViewById(R.id.address_detail);
		receive_name = (EditText) findViewById(R.id.receive_name);
		receive_phone = (EditText) findViewById(R.id.receive_phone);
		cy_check = (CheckBox) findViewById(R.id.cy_check);
		city_spinner = (Spinner) findViewById(R.id.province_spinner);
		ArrayAdapter<CharSequence> cities = ArrayAdapter.createFromResource(this, R.array.fujian_province_item,
				android.R.layout.simple_spinner_item);
		city_spinner.setAdapter(cities);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_edit_ticketinfo).setOnClickListener(this);
		if (address != null) {
			address_name.setText(address.getName());
			address_detail.setText(address.getDetailAddr());
			receive_name.setText(address.getLinkName());
			receive_phone.setText(address.getLinkNumber());
			cy_check.setChecked("1".equals(address.getIsCy()));
			// The spinner holds names without the 市 suffix, so the suffix is stripped before the
			// lookup. An unknown city gives -1, which max turns into the first entry.
			city_spinner.setSelection(Math.max(0, cities.getPosition(address.getCity().replace("市", ""))));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// The address name may be left empty.
		if (TextUtils.isEmpty(address_detail.getText()) || TextUtils.isEmpty(receive_name.getText())
				|| TextUtils.isEmpty(receive_phone.getText())) {
			imContext.showToast("请填写完整的地址信息");
			return;
		}
		// Editing changes the object held here rather than a copy.
		TicketAddress a = address != null ? address : new TicketAddress();
		a.setName(address_name.getText().toString());
		a.setProvince("福建省");
		// The suffix goes back on, so the stored city reads like the one stripped above.
		a.setCity(city_spinner.getSelectedItem() + "市");
		a.setArea("");
		a.setDetailAddr(address_detail.getText().toString());
		a.setLinkName(receive_name.getText().toString());
		a.setLinkNumber(receive_phone.getText().toString());
		a.setIsCy(cy_check.isChecked() ? "1" : "0");
		String userName = ShareManager.getValue(this, "userName");
		DialogUtil.getProgress(this, null);
		taskManager.executeTask(address != null ? new EditTicketTask(imContext, a, userName)
				: new AddTicketTask(imContext, a, userName), imContext);
	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		// 2004 answers an add and 2007 an edit; other messages pass by.
		if (msg.what == 2004 || msg.what == 2007) {
			DialogUtil.closeProgress();
			ResponseResult result = (ResponseResult) msg.obj;
			// A null obj means the task did not complete. A non-null extra message is a failure
			// the server reported.
			if (result == null) {
				imContext.showToast("保存失败");
			} else if (result.getExtraMessage() != null) {
				imContext.showToast(result.getExtraMessage());
			} else {
				// On success the data is shown as text and the screen closes.
				imContext.showToast(result.getData().toString());
				finish();
			}
		}
	}
}
