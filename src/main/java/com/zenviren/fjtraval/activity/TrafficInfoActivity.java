/*
 * Shows the details of one traffic item passed in intent extras, with a back button that closes
 * the screen using the fade transition. The "icon_style_id" extra picks which set of keys fills
 * the road name, condition and location fields.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

public class TrafficInfoActivity extends TMBaseActivity implements OnClickListener {

	private TextView road_condition;

	private TextView between_location;

	private TextView between_station;

	private TextView road_name;

	private TextView navtitle;

	private Button btn_back;
	
	/**
	 * Copy of the icon_style_id extra, read once in initData.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_info);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		type = extras.getString("icon_style_id");
		// For "gdlk" items the location is a stake range joined with "~", e.g. a start of "K10"
		// and an end of "K20" give "K10~K20"; any other type reads title, eventContent and
		// placeMile instead.
		if (type.equals("gdlk")) {
			road_name.setText(extras.getString("RouteName"));
			road_condition.setText(extras.getString("BlockStatusName"));
			between_location.setText(extras.getString("StartStakeKMM") + "~" + extras.getString("EndStakeKMM"));
		} else {
			road_name.setText(extras.getString("title"));
			// Every space is removed from the event text, so "a b c" shows as "abc".
			road_condition.setText(extras.getString("eventContent").replaceAll(" ", ""));
			between_location.setText(extras.getString("placeMile"));
		}
		
	}

	private void initListener() {
		btn_back.setOnClickListener(this);
	}

	private void initView() {
		road_condition = (TextView) findViewById(R.id.road_condition);
		between_location = (TextView) findViewById(R.id.between_location);
		between_station = (TextView) findViewById(R.id.between_station);
		road_name = (TextView) findViewById(R.id.road_name);
		navtitle = (TextView) this.findViewById(R.id.navtitle);
		navtitle.setText("路况详情");
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
	}
}
