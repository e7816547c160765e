/*
 * Shows a Baidu map with the user's live location and lets the user add a traffic layer, cloud
 * geotable search results or a chosen place as markers. onCreate finds the views, wires listeners,
 * applies the intent extras and then starts a location client, whose listener feeds the location
 * layer and CommonContacts.my_location. Category buttons set the string flag and run a nearby
 * search around cloudPt. CloudManager answers in onGetSearchResult, which redraws every marker,
 * and each finished pan or zoom moves cloudPt and repeats the search for flags "1" to "4". Tapping
 * a marker opens a bottom popup whose buttons come back through onClick to open detail, route or
 * navigation screens, while CommonContacts.info carries a chosen place that onResume draws.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.BoundSearchInfo;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenviren.fjtraval.CommonContacts;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

/**
 * One instance serves as click listener, cloud search callback, marker tap handler and map status
 * listener, so all these events share the fields below.
 */
public class MapActivity extends TMBaseActivity implements OnClickListener,
		CloudListener, OnMarkerClickListener, OnMapStatusChangeListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Button btn_traffic, zoomIn, zoomOut, car_fix, car_rent, travel_rent,
			car_training, map_route, map_near,locate_myposition,map_navigate,btn_unnormal;
	private LinearLayout up_bottom_menu;
	private EditText poi_search;
	private Button clear;
	/**
	 * Centre of every nearby search, taken from the chosen place in onResume and from the map
	 * centre after each finished map status change.
	 */
	private LatLng cloudPt;
	/**
	 * Destination name handed to route and navigation screens, taken from the chosen place name or
	 * from the tapped marker's "address" extra.
	 */
	private String endPosition;
	/**
	 * Extras Bundle of the last tapped cloud marker, built in onGetSearchResult and read by the
	 * popup and the to_info button.
	 */
	private Bundle data_poi;
	private PopupWindow popupWindow;
	/**
	 * Marker of the chosen place, compared by reference in onMarkerClick to tell it apart from
	 * cloud result markers.
	 */
	private Marker searchMarker;
	/**
	 * Position of the last tapped marker, used as the end point by the guide button.
	 */
	private LatLng currentPt;
	/**
	 * Same tapped position, sent as the end point by the find_route button.
	 */
	private LatLng Lat_end;
	/**
	 * Latest location fix; it stays null until the first callback, which is why find_route and
	 * guide check it first.
	 */
	private BDLocation my_location;
	/**
	 * Toggle state kept beside the button's selected state; onClick and initData always update the
	 * two together.
	 */
	private Boolean btn_traffic_click = false;
	/**
	 * While true, search results get the warning icon and marker taps open TrafficInfoActivity
	 * instead of the popup.
	 */
	private Boolean btn_unnormal_click = false;
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	/**
	 * Warning icon used for result markers while btn_unnormal_click is true.
	 */
	BitmapDescriptor bd1 = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding_warn);
	/**
	 * Active search category: "1" to "4" come from the four category buttons and are repeated on
	 * map moves, "5" comes from the abnormal toggle, and "0" means none.
	 */
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: CloudManager must be initialised before any search, and
		// initData touches buttons that initView has to find first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// 初始化云检索模块
		CloudManager.getInstance().init(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Hides the map's child at index 1 only when it is an ImageView or ZoomControls, so any
		// other child stays visible.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		initView();
		initListener();
		initData();
		initLocat();
	}
	/**
	 * Applies the optional intent extras; when there are no extras the map starts with no overlays
	 * and no traffic.
	 */
	private void initData() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// Clearing isFirstLoc here means the first location fix will not move the camera to
			// the user.
			if("1".equals(data.getString("service_flag"))){
				isFirstLoc=false;
			}
			// The toggle is marked on before the bound search starts, so the results that arrive
			// later get warning icons; flag stays "0", so map moves do not repeat this search.
			if (data.getBoolean("flag_highway")) {
				btn_unnormal_click = true;
				btn_unnormal.setSelected(true);
				showOtherHighway();
			}
			if (data.getBoolean("flag_traffic")) {
				mBaiduMap.setTrafficEnabled(true);
				btn_traffic_click = true;
				btn_traffic.setSelected(true);
			}
		}
	}
	/**
	 * Buttons all go to the one onClick; the popup's buttons are wired separately each time
	 * showPopWindow builds it.
	 */
	private void initListener() {
		btn_traffic.setOnClickListener(this);
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		car_fix.setOnClickListener(this);
		car_rent.setOnClickListener(this);
		travel_rent.setOnClickListener(this);
		car_training.setOnClickListener(this);
		map_near.setOnClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		map_route.setOnClickListener(this);
		map_navigate.setOnClickListener(this);
		locate_myposition.setOnClickListener(this);
		poi_search.setOnClickListener(this);
		clear.setOnClickListener(this);
		btn_unnormal.setOnClickListener(this);
	}

	private void initView() {
		btn_traffic = (Button) findViewById(R.id.btn_traffic);
		zoomIn = (Button) findViewById(R.id.zoomin);
		zoomOut = (Button) findViewById(R.id.zoomout);
		car_fix = (Button) findViewById(R.id.car_fix);
		car_rent = (Button) findViewById(R.id.car_rent);
		travel_rent = (Button) findViewById(R.id.travel_rent);
		car_training = (Button) findViewById(R.id.car_training);
		map_near = (Button) findViewById(R.id.map_near);
		map_route = (Button) findViewById(R.id.map_route);
		up_bottom_menu = (LinearLayout) findViewById(R.id.up_bottom_menu);
		locate_myposition = (Button) findViewById(R.id.locate_myposition);
		map_navigate = (Button) findViewById(R.id.map_navigate);
		poi_search = (EditText) findViewById(R.id.poi_search);
		clear = (Button) findViewById(R.id.clear);
		btn_unnormal = (Button) findViewById(R.id.btn_unnormal);
	}

	private void initLocat() {
		// 初始化当前 MapView 中的定位模式，使用 LocationMode.NORMAL 普通态。
		mCurrentMode = LocationMode.NORMAL;
		// 初始化当前图标
		mCurrentMarker = null;
		// 设置当前 MapView 中的定位开启状态、定位模式和定位图标并给与相应的回调
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		// 开启 BaiduMap 中的定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Zooms to 14 at once, before any fix is known; the first fix later recentres at the same
		// zoom.
		float zoomLevel=14f;
		MapStatusUpdate u=MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// 设置定位信息的回调
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's own, so fixes can be passed to MyLocationData without
		// conversion.
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about once a second, so onReceiveLocation runs
		// repeatedly, not once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// From here on, fixes arrive in myListener until onDestroy stops the client.
		mLocClient.start();
	}

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Created as a field initializer, so it already exists when initLocat registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * While true, the next fix recentres the camera; locate_myposition sets it again and
	 * service_flag "1" clears it.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix is stored locally and in CommonContacts, then shown on the location layer with
		 * its accuracy radius and a fixed direction of 100.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			my_location = location;
			if (my_location != null) {
				CommonContacts.my_location = my_location;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			// The flag is cleared right away so the fixes that follow each second do not keep
			// pulling the camera back while the user pans.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(ll)
						.zoom(14f).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// 改变地图状态
				mBaiduMap.animateMapStatus(u);
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the callbacks; setting mMapView to null makes any late callback
		// return at once through its null check.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// Clearing the shared place keeps a later MapActivity from drawing it again in onResume.
		CommonContacts.info = null;
		// 释放检索实例
		CloudManager.getInstance().destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// info is not cleared here, so every resume clears the overlays and drops the place marker
		// again until the clear button resets it.
		if (CommonContacts.info != null) {
			clearOverlay();
			poi_search.setText(CommonContacts.info.name);
			endPosition = CommonContacts.info.name;
			LatLng ll = CommonContacts.info.location;
			cloudPt = CommonContacts.info.location;
			// The marker is draggable, unlike the cloud result markers, so the drag listener set
			// in onGetSearchResult only ever sees this one.
			MarkerOptions ooA = new MarkerOptions().position(ll).icon(bd).zIndex(9).draggable(true);
			ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			searchMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().target(ll)
					.zoom(14.0f).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 改变地图状态
			mBaiduMap.animateMapStatus(u);
		}
		if (CommonContacts.latLng != null) {
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(CommonContacts.latLng).zoom(14.0f).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 改变地图状态
			mBaiduMap.animateMapStatus(u);
			// used once, so a later visit keeps its own position
			CommonContacts.latLng = null;
		}
	}

	@Override
	public void onClick(View v) {
		// One dispatcher for the map buttons and the popup's to_info, find_route and guide views.
		switch (v.getId()) {
		case R.id.zoomin:
			// The check is strictly above 18, so at zoom 18 a tap still zooms to 19, and only the
			// next tap disables the button and returns.
			if (mBaiduMap.getMapStatus().zoom > 18) {
				zoomIn.setEnabled(false);
				return;
			} else {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
				zoomOut.setEnabled(true);
			}

			break;

		case R.id.zoomout:

			// At zoom 4 or below the tap disables zoomOut and does nothing; at 4.5 it still zooms
			// out, to 3.5.
			if (mBaiduMap.getMapStatus().zoom <= 4) {
				zoomOut.setEnabled(false);
				return;
			} else {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
				zoomIn.setEnabled(true);
			}
			break;
		case R.id.poi_search:
			Intent intent_toPoi = new Intent(this,
					PoiSearchActivity.class);
			startActivity(intent_toPoi);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// Resets the box, the shared place and flag "0", so map moves stop searching, and removes
		// every overlay including searchMarker.
		case R.id.clear:
			poi_search.setText(null);
			CommonContacts.info = null;
			flag = "0";
			clearOverlay();
			break;
		// Overlays are cleared only when turning traffic on; flag is left alone, so an earlier
		// category still searches again on the next map move.
		case R.id.btn_traffic:             //交通
			if (btn_traffic_click == false) {
				clearOverlay();
				mBaiduMap.setTrafficEnabled(true);
				btn_traffic_click = true;
				btn_traffic.setSelected(true);
			} else {
				mBaiduMap.setTrafficEnabled(false);
				btn_traffic_click = false;
				btn_traffic.setSelected(false);
			}
			btn_unnormal_click = false;
			btn_unnormal.setSelected(false);
			break;
		// Turning on sets flag "5" and runs the bound search, and btn_unnormal_click is already
		// true when the async result arrives, so it gets warning icons.
		case R.id.btn_unnormal:
			if (btn_unnormal_click == false) {
				btn_unnormal_click = true;
				btn_unnormal.setSelected(true);
				flag="5";
				showOther();
			} else {
				btn_unnormal_click = false;
				btn_unnormal.setSelected(false);
				clearOverlay();
				flag="0";
			}
			// Either way traffic is turned off and the shared place dropped, so the two layers are
			// never shown together.
			btn_traffic_click = false;
			btn_traffic.setSelected(false);
			mBaiduMap.setTrafficEnabled(false);
			CommonContacts.info = null;
			break;
		// Hiding slides the menu down by its own height, from 0 to 1, and also resets flag to "0";
		// showing slides it from 1 back to 0.
		case R.id.map_near:
			if (up_bottom_menu.getVisibility() == View.VISIBLE) {
				TranslateAnimation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				mShowAction.setDuration(500);
				// The animation is attached before the visibility changes so the change itself is
				// animated.
				up_bottom_menu.setAnimation(mShowAction);
				up_bottom_menu.setVisibility(View.GONE);
				flag = "0";
			} else {
				up_bottom_menu.setVisibility(View.VISIBLE);
				TranslateAnimation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(500);
				up_bottom_menu.setAnimation(mShowAction);
			}

			break;
		case R.id.map_route:
			Intent intent_to_map_route = new Intent(this,
					SetRouteActivity.class);
			startActivity(intent_to_map_route);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;

		case R.id.map_navigate:
			Intent intent=new Intent(this,SetRouteActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// Each category button clears the map, sets its flag, turns both toggles and traffic off,
		// hides the menu and searches around cloudPt.
		case R.id.car_fix:
			clearOverlay();
			flag = "1";
			btn_unnormal_click = false;
			btn_unnormal.setSelected(false);
			btn_traffic_click = false;
			btn_traffic.setSelected(false);
			mBaiduMap.setTrafficEnabled(false);
			up_bottom_menu.setVisibility(View.GONE);
			showFixCloud();
			break;
		case R.id.car_rent:
			clearOverlay();
			flag = "2";
			btn_unnormal_click = false;
			btn_unnormal.setSelected(false);
			btn_traffic_click = false;
			btn_traffic.setSelected(false);
			mBaiduMap.setTrafficEnabled(false);
			up_bottom_menu.setVisibility(View.GONE);
			showCarCloud();
			break;
		case R.id.travel_rent:
			clearOverlay();
			flag = "3";
			btn_unnormal_click = false;
			btn_unnormal.setSelected(false);
			btn_traffic_click = false;
			btn_traffic.setSelected(false);
			mBaiduMap.setTrafficEnabled(false);
			up_bottom_menu.setVisibility(View.GONE);
			showRentCloud();
			break;
		case R.id.car_training:
			clearOverlay();
			flag = "4";
			btn_unnormal_click = false;
			btn_unnormal.setSelected(false);
			btn_traffic_click = false;
			btn_traffic.setSelected(false);
			mBaiduMap.setTrafficEnabled(false);
			up_bottom_menu.setVisibility(View.GONE);
			showTrainingCloud();
			break;
		// Only re-arms isFirstLoc; the next fix, about a second later, recentres the camera on the
		// user.
		case R.id.locate_myposition:
			isFirstLoc=true;
			break;
		// Passes the tapped marker's extras Bundle on to the detail screen; the popup hides this
		// view for the chosen place marker.
		case R.id.to_info:
			Intent intent1=new Intent(this,ServiceSearchInfoActivity.class);
			intent1.putExtras(data_poi);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// Sends the current fix as start and the tapped marker as end, with flag "0" and both
		// place names.
		case R.id.find_route:
			if (my_location == null) {
				Toast.makeText(this, "未能获取当前位置", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent2=new Intent(this,RouteResultActivity.class);
			intent2.putExtra("flag", "0");
			intent2.putExtra("Lat_start", new LatLng(my_location.getLatitude(), my_location.getLongitude()));
			intent2.putExtra("Lat_end", Lat_end);
			intent2.putExtra("startPosition",my_location.getAddrStr());
			intent2.putExtra("endPosition", endPosition);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.guide:
			if (my_location == null) {
				Toast.makeText(this, "未能获取当前位置", Toast.LENGTH_SHORT).show();
				break;
			}
			// Unlike find_route, the coordinates go as separate double extras taken from
			// currentPt.
			Intent intent3=new Intent(this,NavigationMainActivity.class);
			intent3.putExtra("llStart_latitude", my_location.getLatitude());
			intent3.putExtra("llStart_longitude", my_location.getLongitude());
			intent3.putExtra("llEnd_latitude", currentPt.latitude);
			intent3.putExtra("llEnd_longitude", currentPt.longitude);
			intent3.putExtra("startPosition", my_location.getAddrStr());
			intent3.putExtra("endPosition", endPosition);
			startActivity(intent3);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Bound search on geotable 128890 inside a rectangle written as two "lng,lat" corners joined
	 * by ";", at most 50 results, answered in onGetSearchResult.
	 */
	private void showOther() {
		BoundSearchInfo other = new BoundSearchInfo();
		other.ak = "YOUR_BAIDU_AK";
		other.geoTableId = 128890;
		other.pageSize = 50;
		other.bound = "116.613189,24.082388;120.96415,27.455187";
		CloudManager.getInstance().boundSearch(other);
	}
	
	/**
	 * Same rectangle and page size as showOther but on geotable 131771.
	 */
	private void showOtherHighway() {
		BoundSearchInfo other = new BoundSearchInfo();
		other.ak = "YOUR_BAIDU_AK";
		other.geoTableId = 131771;
		other.pageSize = 50;
		other.bound = "116.613189,24.082388;120.96415,27.455187";
		CloudManager.getInstance().boundSearch(other);
	}

	/**
	 * Nearby search on geotable 128932 with radius 5000 around cloudPt, formatted longitude first,
	 * so (26.08, 119.3) becomes "119.3,26.08".
	 */
	private void showCarCloud() {
		NearbySearchInfo nearby = new NearbySearchInfo();
		String location = String.valueOf(cloudPt.longitude) + ","
				+ String.valueOf(cloudPt.latitude);
		nearby.ak = "YOUR_BAIDU_AK";
		nearby.geoTableId = 128932;
		nearby.radius = 5000;
		nearby.pageSize = 50;
		nearby.location = location;
		CloudManager.getInstance().nearbySearch(nearby);
	}

	/**
	 * Same nearby search as showCarCloud but on geotable 128934.
	 */
	private void showTrainingCloud() {
		NearbySearchInfo nearby = new NearbySearchInfo();
		String location = String.valueOf(cloudPt.longitude) + ","
				+ String.valueOf(cloudPt.latitude);
		nearby.ak = "YOUR_BAIDU_AK";
		nearby.geoTableId = 128934;
		nearby.radius = 5000;
		nearby.pageSize = 50;
		nearby.location = location;
		CloudManager.getInstance().nearbySearch(nearby);
	}

	/**
	 * Same nearby search as showCarCloud but on geotable 127852.
	 */
	private void showFixCloud() {
		NearbySearchInfo nearby = new NearbySearchInfo();
		String location = String.valueOf(cloudPt.longitude) + ","
				+ String.valueOf(cloudPt.latitude);
		nearby.ak = "YOUR_BAIDU_AK";
		nearby.geoTableId = 127852;
		nearby.radius = 5000;
		nearby.pageSize = 50;
		nearby.location = location;
		CloudManager.getInstance().nearbySearch(nearby);

	}

	/**
	 * Same nearby search as showCarCloud but on geotable 127854.
	 */
	private void showRentCloud() {
		NearbySearchInfo nearby = new NearbySearchInfo();
		String location = String.valueOf(cloudPt.longitude) + ","
				+ String.valueOf(cloudPt.latitude);
		nearby.ak = "YOUR_BAIDU_AK";
		nearby.geoTableId = 127854;
		nearby.radius = 5000;
		nearby.pageSize = 50;
		nearby.location = location;
		CloudManager.getInstance().nearbySearch(nearby);

	}

	private void clearOverlay() {
		mBaiduMap.clear();
	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int error) {

	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		// A null or empty result returns before clearing, so the markers already on the map stay.
		if (result == null || result.poiList == null
				|| result.poiList.size() <= 0) {
			return;
		}
		// Every result set replaces all overlays, searchMarker included.
		mBaiduMap.clear();
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (CloudPoiInfo info : result.poiList) {

			LatLng ll = new LatLng(info.latitude, info.longitude);
			// The Bundle rides on the marker as extra info and later becomes data_poi or the
			// extras of a started screen.
			Bundle bundle = new Bundle();
			bundle.putString("title", info.title);
			bundle.putDouble("latitude", info.latitude);
			bundle.putDouble("longitude", info.longitude);
			// Only fields that are present are copied, so readers get null for the missing ones;
			// some keys are renamed, with address stored as "highwayline", ADDRESS as "address"
			// and COM_ZZ as "quality".
			if(info.extras.get("icon_style_id")!=null){
				bundle.putString("icon_style_id", info.extras.get("icon_style_id").toString());
			}
			if(info.address!=null){
				bundle.putString("highwayline", info.address);
			}
			if(info.extras.get("ADDRESS")!=null){
				bundle.putString("address", info.extras.get("ADDRESS").toString());
			}
			if(info.extras.get("PHONE")!=null){
				bundle.putString("phone", info.extras.get("PHONE").toString());
			}
			if(info.extras.get("COM_ZZ")!=null){
				bundle.putString("quality", info.extras.get("COM_ZZ").toString());
			}
			if(info.extras.get("StartStakeKMM")!=null){
				bundle.putString("StartStakeKMM", info.extras.get("StartStakeKMM").toString());
			}
			if(info.extras.get("EndStakeKMM")!=null){
				bundle.putString("EndStakeKMM", info.extras.get("EndStakeKMM").toString());
			}
			if(info.extras.get("RouteName")!=null){
				bundle.putString("RouteName", info.extras.get("RouteName").toString());
			}
			if(info.extras.get("BlockStatusName")!=null){
				bundle.putString("BlockStatusName", info.extras.get("BlockStatusName").toString());
			}
			if(info.extras.get("eventContent")!=null){
				bundle.putString("eventContent", info.extras.get("eventContent").toString());
			}
			if(info.extras.get("placeMile")!=null){
				bundle.putString("placeMile", info.extras.get("placeMile").toString());
			}
			OverlayOptions oo;
			// The icon depends on the toggle at the moment the result arrives, not when the search
			// was started.
			if (btn_unnormal_click == true) {
				oo = new MarkerOptions().icon(bd1).position(ll).draggable(false)
				.extraInfo(bundle);
				mBaiduMap.addOverlay(oo);
			}else{
				oo = new MarkerOptions().icon(bd).position(ll).draggable(false)
						.extraInfo(bundle);
				mBaiduMap.addOverlay(oo);
			}
			
			builder.include(ll);
		}
		// marker 拖拽监听
		mBaiduMap.setOnMarkerDragListener(new OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker marker) {

			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(MapActivity.this,
						"拖拽结束，新位置：" + marker.getPosition().latitude + ", "
								+ marker.getPosition().longitude,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// For the chosen place the popup shows CommonContacts.info, and endPosition is already set
		// by onResume.
		if (marker == searchMarker) {
			showPopWindow(CommonContacts.info);
			currentPt=marker.getPosition();
			Lat_end = marker.getPosition();
		} else {
			// In normal mode the marker's extras drive the popup, and endPosition becomes the
			// "address" extra, which is null when the result had no ADDRESS field.
			if(btn_unnormal_click==false){
				data_poi = marker.getExtraInfo();
				currentPt=marker.getPosition();
				endPosition=data_poi.getString("address");
				Lat_end = marker.getPosition();
				showPopWindow(null);
			}else{
				data_poi = marker.getExtraInfo();
				Intent intent=new Intent(this,TrafficInfoActivity.class);
				intent.putExtras(data_poi);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);				

			}
		}
		return false;
	}

	/**
	 * Builds a new view and PopupWindow on each tap; a non-null info fills it from the PoiInfo and
	 * hides to_info, and otherwise data_poi supplies the title and address.
	 */
	private void showPopWindow(PoiInfo info) {
		View popView = LayoutInflater.from(imContext).inflate(
				R.layout.lbs_result, null);
		TextView to_info = (TextView) popView.findViewById(R.id.to_info);
		TextView name = (TextView) popView.findViewById(R.id.name);
		TextView address = (TextView) popView.findViewById(R.id.address);

		if (info != null) {
			name.setText(info.name);
			address.setText(info.address);
			to_info.setVisibility(View.GONE);
		} else {
			if(data_poi!=null){
				name.setText(data_poi.getString("title"));
				address.setText(data_poi.getString("address"));
			}
		}

		Button find_route = (Button) popView.findViewById(R.id.find_route);
		Button guide = (Button) popView.findViewById(R.id.guide);
		// All three views use this activity as their listener, so their taps land in onClick under
		// their own ids.
		to_info.setOnClickListener(this);
		find_route.setOnClickListener(this);
		guide.setOnClickListener(this);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable lets a touch outside or the back key dismiss the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popWindow_animation);
		popupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}

	/**
	 * After every finished pan or zoom, cloudPt becomes the new map centre and flags "1" to "4"
	 * repeat their nearby search there; "0" and "5" only update cloudPt.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		cloudPt = status.target;
		if(flag.equals("1")){
			showFixCloud();
		}else if(flag.equals("2")){
			showCarCloud();
		}else if(flag.equals("3")){
			showRentCloud();
		}else if(flag.equals("4")){
			showTrainingCloud();
		}
	
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	
	}
}
