/*
 * Lets the user pick a start, an end and a travel mode, then opens RouteResultActivity with the
 * names, coordinates and mode, and keeps past searches in MapService as a history list that can be
 * replayed. Tapping either position field records which one was tapped and opens
 * PoiSearchActivity; the chosen place comes back through the shared CommonContacts.route_info,
 * which onResume copies into that field and then clears. initData runs on create and on every
 * resume, so the history list and the search button's enabled state are rebuilt whenever the
 * screen returns. The literal text "我的位置" stands for the device's current fix in
 * CommonContacts.my_location instead of a picked coordinate.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.zenviren.fjtraval.CommonContacts;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.adapter.RouteRecordAdapter;
import com.zenviren.fjtraval.bean.RouteRecord;
import com.zenviren.fjtraval.db.MapService;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetRouteActivity extends TMBaseActivity implements OnClickListener {

	private Button btn_back;

	private EditText start_position;

	private EditText end_position;

	private Button by_bus;

	private Button by_car;

	private Button by_walk;

	private Button btn_search_route;

	private Button btn_position_change;

	/**
	 * Coordinates of the picked start and end; null until a pick arrives through onResume, and
	 * exchanged along with the texts by the swap button.
	 */
	private LatLng Lat_start;

	private LatLng Lat_end;

	/**
	 * Travel mode sent as the "flag" extra: "0" car (the default, matching by_car being
	 * preselected), "1" bus, "2" walk.
	 */
	private String flag = "0";

	/**
	 * Which field the next POI result belongs to: "1" start, "2" end, "0" before either field is
	 * tapped; it is set just before PoiSearchActivity is opened.
	 */
	private String btn_clicked = "0";

	private ListView lv_record;

	private Integer record_id;

	private RouteRecordAdapter adapter;

	private List<RouteRecord> list = new ArrayList<RouteRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_set);
		initView();
		initData();

	}

	private void initData() {
		// The search button is enabled only once the end field has text; because this runs again
		// in onResume after a picked end is filled in, coming back from the POI search with an end
		// turns it on.
		if (end_position.getText().toString().equals("")) {
			btn_search_route.setEnabled(false);
		} else {
			btn_search_route.setEnabled(true);
		}

		// Reloads all saved records and installs a fresh adapter each time, so a search saved in
		// onClick shows in the list when the screen resumes.
		list = MapService.getInstance().listAll();
		adapter = new RouteRecordAdapter(imContext, list);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RouteRecord record = (RouteRecord) parent.getItemAtPosition(position);
				Intent intent = new Intent(SetRouteActivity.this, RouteResultActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("startPosition", record.getStartname());
				// Records keep coordinates as strings, so they are parsed back with Double.valueOf
				// to rebuild the LatLng extras.
				intent.putExtra("Lat_start", new LatLng(Double.valueOf(record.getStartlat()), Double.valueOf(record.getStartlon())));
				intent.putExtra("endPosition", record.getEndname());
				intent.putExtra("Lat_end", new LatLng(Double.valueOf(record.getEndlat()), Double.valueOf(record.getEndlon())));
				MapService.getInstance().update(record);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		start_position = (EditText) findViewById(R.id.start_position);
		start_position.setOnClickListener(this);
		end_position = (EditText) findViewById(R.id.end_position);
		end_position.setOnClickListener(this);
		btn_search_route = (Button) findViewById(R.id.btn_search_route);
		btn_search_route.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_position_change = (Button) findViewById(R.id.btn_position_change);
		btn_position_change.setOnClickListener(this);
		by_car = (Button) findViewById(R.id.by_car);
		by_car.setOnClickListener(this);
		by_car.setSelected(true);
		by_bus = (Button) findViewById(R.id.by_bus);
		by_bus.setOnClickListener(this);
		by_walk = (Button) findViewById(R.id.by_walk);
		by_walk.setOnClickListener(this);
		lv_record = (ListView) findViewById(R.id.lv_record);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The branch follows btn_clicked: after tapping the end field it is "2", so the returned
		// name fills end_position and its location becomes Lat_end.
		if (CommonContacts.route_info != null) {
			if (btn_clicked.equals("1")) {
				start_position.setText(CommonContacts.route_info.name);
				Lat_start = CommonContacts.route_info.location;
			} else if (btn_clicked.equals("2")) {
				end_position.setText(CommonContacts.route_info.name);
				Lat_end = CommonContacts.route_info.location;
			}
		}
		initData();
		adapter.notifyDataSetChanged();

		// Clearing the shared results stops a later resume that was not preceded by a new pick
		// from applying the same place again.
		CommonContacts.info = null;
		CommonContacts.route_info = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.by_car:
			btn_search_route.setText("开车去");
			by_car.setSelected(true);
			by_bus.setSelected(false);
			by_walk.setSelected(false);
			flag = "0";
			break;
		case R.id.by_bus:
			btn_search_route.setText("坐公交");
			by_car.setSelected(false);
			by_bus.setSelected(true);
			by_walk.setSelected(false);
			flag = "1";
			break;
		case R.id.by_walk:
			btn_search_route.setText("走路去");
			by_car.setSelected(false);
			by_bus.setSelected(false);
			by_walk.setSelected(true);
			flag = "2";
			break;
		case R.id.btn_search_route:
			Log.v("my_location", String.valueOf(CommonContacts.my_location));
			// An end with no coordinate: "我的位置" before any fix, or a field left without a pick.
			if (("我的位置".equals(start_position.getText().toString()) ? CommonContacts.my_location : Lat_start) == null
					|| ("我的位置".equals(end_position.getText().toString()) ? CommonContacts.my_location : Lat_end) == null) {
				Toast.makeText(this, "无法确定起点或终点的位置", Toast.LENGTH_SHORT).show();
				break;
			}
			RouteRecord record = new RouteRecord();
			Intent intent = new Intent(this, RouteResultActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("startPosition", start_position.getText().toString());
			intent.putExtra("endPosition", end_position.getText().toString());
			// Each end is resolved as in the null check above: the current fix when the text is
			// "我的位置", otherwise the picked coordinate, and the same numbers go into both the
			// intent and the saved record as strings.
			if ("我的位置".equals(start_position.getText().toString())) {
				intent.putExtra("Lat_start", new LatLng(CommonContacts.my_location.getLatitude(), CommonContacts.my_location.getLongitude()));
				record.setStartlat(String.valueOf(CommonContacts.my_location.getLatitude()));
				record.setStartlon(String.valueOf(CommonContacts.my_location.getLongitude()));
			} else {
				intent.putExtra("Lat_start", Lat_start);
				record.setStartlat(String.valueOf(Lat_start.latitude));
				record.setStartlon(String.valueOf(Lat_start.longitude));
			}
			if ("我的位置".equals(end_position.getText().toString())) {
				intent.putExtra("Lat_end", new LatLng(CommonContacts.my_location.getLatitude(), CommonContacts.my_location.getLongitude()));
				record.setEndlat(String.valueOf(CommonContacts.my_location.getLatitude()));
				record.setEndlon(String.valueOf(CommonContacts.my_location.getLongitude()));
			} else {
				intent.putExtra("Lat_end", Lat_end);
				record.setEndlat(String.valueOf(Lat_end.latitude));
				record.setEndlon(String.valueOf(Lat_end.longitude));
			}
			// Ids come from a counter kept by ShareManager under "record_id": if it holds 5, this
			// record gets id 5 and 6 is stored for the next search.
			record_id = ShareManager.getIntValue(imContext, "record_id");
			record.setId(record_id);
			ShareManager.setIntValue(imContext, "record_id", (record_id + 1));
			record.setStartname(start_position.getText().toString());
			record.setEndname(end_position.getText().toString());
			record.setCreatetime(new Date());
			// The record is saved before the result screen starts, so it is already in the history
			// when this screen resumes.
			MapService.getInstance().saveOrUpdate(record);
			startActivity(intent);
			break;
		case R.id.start_position:
			btn_clicked = "1";
			Intent intent0 = new Intent(SetRouteActivity.this, PoiSearchActivity.class);
			startActivity(intent0);
			break;
		case R.id.end_position:
			btn_clicked = "2";
			Intent intent1 = new Intent(SetRouteActivity.this, PoiSearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_position_change:
			String btn_position = end_position.getText().toString();
			end_position.setText(start_position.getText().toString());
			start_position.setText(btn_position);
			// swap the coordinates together with the names
			LatLng lat_temp = Lat_start;
			Lat_start = Lat_end;
			Lat_end = lat_temp;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
