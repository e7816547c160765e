/*
 * Shows the details of one place passed in the launching intent's extras (address, phone, quality,
 * title, coordinates) and offers three actions on it. onCreate binds the views, then the
 * listeners, then fills them, so initData can rely on every field having been found. The dial icon
 * places a call to the shown number, back just closes, and locate puts the place's coordinates in
 * the shared CommonContacts.latLng before closing, so whatever screen comes to the front next can
 * read them.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zenviren.fjtraval.CommonContacts;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

public class ServiceSearchInfoActivity extends TMBaseActivity implements OnClickListener {

	private TextView company_address;

	private TextView company_phone;

	private TextView company_level;

	private TextView company_name;

	private Button btn_back;

	private ImageView company_dial;

	private ImageView company_locate;

	/**
	 * Built from the latitude and longitude extras; it is only handed out, through
	 * CommonContacts.latLng, when locate is tapped.
	 */
	private LatLng ll;

	private TextView navtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_info);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		company_address.setText(extras.getString("address"));
		company_phone.setText(extras.getString("phone"));
		// A quality of "-1" is replaced by a fixed placeholder label; any other value is shown as
		// passed.
		if (extras.getString("quality").equals("-1")) {
			company_level.setText("未提取");
		} else {
			company_level.setText(extras.getString("quality"));
		}
		company_name.setText(extras.getString("title"));
		ll = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));
		// With no phone number the dial icon is removed from the layout (GONE), so the call branch
		// in onClick can only be reached while a number is shown.
		if (company_phone.getText().toString().equals("") || company_phone.getText().toString().isEmpty()) {
			company_dial.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		company_dial.setOnClickListener(this);
		company_locate.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	private void initView() {
		company_address = (TextView) this.findViewById(R.id.company_address);
		company_phone = (TextView) this.findViewById(R.id.company_phone);
		company_level = (TextView) this.findViewById(R.id.company_level);
		company_name = (TextView) this.findViewById(R.id.company_name);
		company_dial = (ImageView) this.findViewById(R.id.company_dial);
		company_locate = (ImageView) this.findViewById(R.id.company_locate);
		navtitle = (TextView) this.findViewById(R.id.navtitle);
		navtitle.setText("门店详情");
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.company_dial:
			if (!company_phone.getText().toString().equals("")) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + company_phone.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.company_locate:
			CommonContacts.latLng = ll;
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}
}
