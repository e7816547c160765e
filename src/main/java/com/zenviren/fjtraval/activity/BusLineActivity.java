/*
 * Looks up one bus line by the "uid" intent extra in the cached city and draws it on a Baidu map
 * through a `BusLineOverlay`. `onCreate` wires the map, then `initManager` creates the search and
 * overlay and registers listeners, then `initView` hides the station-stepping buttons, and
 * `initData` fires the search. `onGetBusLineResult` redraws the overlay, resets `nodeIndex` to -1
 * and shows the stepping buttons. `nodeClick` then walks the line's stations, centering the map
 * and showing an info window for each one. `onDestroy` releases the search and the map view.
 */
package com.zenviren.fjtraval.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.map.util.BusLineOverlay;

import java.util.ArrayList;
import java.util.List;

public class BusLineActivity extends TMBaseActivity implements
		View.OnClickListener, OnGetBusLineSearchResultListener,
		BaiduMap.OnMapClickListener {

	private Button btn_back;
	private TextView navtitle;
	private Button zoomIn;
	private Button zoomOut;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 浏览路线节点相关
	private Button mBtnPre = null;
	private Button mBtnNext = null;
	/**
	 * -2 means no line has loaded yet and `nodeClick` ignores presses; -1 means a line is shown
	 * but no station is selected; 0 and up index `route.getStations()`.
	 */
	private int nodeIndex = -2;
	private BusLineResult route = null;
	private List<String> busLineIDList = null;
	private int busLineIndex = 0;

	// 搜索相关
	private BusLineSearch mBusLineSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busline);
		mMapView = (MapView) findViewById(R.id.bmapView);// 地图视图
		mBaiduMap = mMapView.getMap();// 地图控制器
		mMapView.showZoomControls(false);
		// Must run before `initData`, because the search object and its result listener have to
		// exist before `searchBusLine` is called, and the overlay must exist before a result
		// arrives.
		initManager();
		initView();
		initData();
	}

	private void initManager() {
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);
		busLineIDList = new ArrayList<String>();
		overlay = new BusLineOverlay(mBaiduMap);
		// Marker taps on the map go to the overlay, while plain map taps come to `onMapClick`.
		mBaiduMap.setOnMarkerClickListener(overlay);
		mBaiduMap.setOnMapClickListener(this);

	}

	private void initData() {
		Bundle data = getIntent().getExtras();
		// Without extras no search is made, so the stepping buttons stay hidden and `nodeIndex`
		// stays at -2.
		if (data != null) {
			mBusLineSearch.searchBusLine(new BusLineSearchOption()
					.city(imContext.getCachedCity()).uid(
							data.getString("uid")));
		}
	}

	private void initView() {
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("公交线路查询");

		zoomIn = (Button) findViewById(R.id.zoomin);
		zoomOut = (Button) findViewById(R.id.zoomout);
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
	}

	BusLineOverlay overlay;

	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onGetBusLineResult(BusLineResult result) {
		// On failure the toast is shown and any previously drawn line stays on the map.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// The map and the overlay are cleared before the new line is added, so only one line is
		// drawn at a time.
		mBaiduMap.clear();
		route = result;
		nodeIndex = -1;
		overlay.removeFromMap();
		overlay.setData(result);
		overlay.addToMap();
		overlay.zoomToSpan();
		mBtnPre.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.VISIBLE);
		Toast.makeText(this, result.getBusLineName(), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Trace with five stations: after loading, `nodeIndex` is -1; pressing next gives 0 and shows
	 * the first station. Pressing previous at 0 or -1 changes nothing, and pressing next at 4
	 * stays at 4. At -1 nothing is shown, because the display step needs `nodeIndex >= 0`.
	 */
	public void nodeClick(View v) {
		if (nodeIndex < -1 || route == null
				|| nodeIndex >= route.getStations().size()) {
			return;
		}

		// A fresh label is built on each press and used as the info-window content.
		TextView popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		popupText.setTextColor(Color.BLACK);
		popupText.setGravity(Gravity.CENTER);
		if (mBtnPre.equals(v) && nodeIndex > 0) {
			// 上一个节点
			nodeIndex--;
		}
		if (mBtnNext.equals(v) && nodeIndex < (route.getStations().size() - 1)) {
			// 下一个节点
			nodeIndex++;
		}
		if (nodeIndex >= 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(route.getStations().get(nodeIndex).getLocation()));
			popupText.setText(route.getStations().get(nodeIndex).getTitle());
			mBaiduMap.showInfoWindow(new InfoWindow(popupText, route
					.getStations().get(nodeIndex).getLocation(), 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search object is released along with the map view when the screen is destroyed.
		mBusLineSearch.destroy();
		mMapView.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoomin:
			// Zooming in is allowed up to zoom level 18. A press above that disables the button
			// instead, and any successful zoom-in re-enables zoom-out. Zoom-out mirrors this with
			// a floor above level 4.
			if (mBaiduMap.getMapStatus().zoom <= 18) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			} else {
				zoomIn.setEnabled(false);
				break;
			}
			zoomOut.setEnabled(true);
			break;
		case R.id.zoomout:
			if (mBaiduMap.getMapStatus().zoom > 4) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			} else {
				zoomOut.setEnabled(false);
				break;
			}
			zoomIn.setEnabled(true);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
