/*
 * Plans a driving, transit or walking route between two points given in the starting intent and
 * draws it on a Baidu map. onCreate sets up the map and a RoutePlanSearch, initData reads the mode
 * flag and the start and end nodes, and initRoute starts the first search; the three mode buttons
 * start the same searches later. Results arrive asynchronously in the onGet…Result callbacks,
 * which close the progress dialog, draw an overlay and store the drawn line in route, which
 * nodeClick steps through using nodeIndex. A driving result also opens a bottom popup with one row
 * per plan, and a transit result fills a list whose items draw the chosen line.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.adapter.ByBusLineAdapter;
import com.zenviren.fjtraval.bean.Bybus;
import com.zenviren.fjtraval.map.util.DrivingRouteOverlay;
import com.zenviren.fjtraval.map.util.OverlayManager;
import com.zenviren.fjtraval.map.util.TransitRouteOverlay;
import com.zenviren.fjtraval.map.util.WalkingRouteOverlay;
import com.zenviren.fjtraval.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行驾车、公交、步行的路线规划，并且展示路线结果
 * 
 */
public class RouteResultActivity extends TMBaseActivity implements
		View.OnClickListener, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
	/**
	 * 下一个节点
	 */
	private Button next;
	/**
	 * 上一个节点
	 */
	private Button pre;
  /** 出行方式：0驾车，1公交，2步行 **/
  private String flag = "0";
  /** 起点的经纬度，终点的经纬度 **/
  LatLng llStart, llEnd;
  /**
   * Start and end place names from the intent, passed on unchanged to the navigation screen when
   * the guide button is pressed.
   */
  private String startPosition = "", endPosition = "";
  /** 公交线路信息 **/
  private ListView lv_bus;
  /**
   * One Bybus summary per transit line, in the order of result.getRouteLines(), so a list position
   * is also the route line index used when an item is clicked.
   */
  private List<Bybus> list_bybus;
  private ByBusLineAdapter bus_adapter;
  /** 城市，行驶距离，行驶时间 **/
  private String city = "";
  /**
   * Copied from the first driving line and shown divided by 60 and by 1000 as minutes and
   * kilometres, with integer division, so a distance of 5430 shows as 5.
   */
  private int distance = 0, duration = 0;
  /** 驾车行驶的起点结点名称、终点结点名称 **/
  private String startTitle = "", endTitle = "";
  /** 公交搜索结果 **/
  private TransitRouteResult transitResult = null;
  /** PopWindow **/
  private PopupWindow popupWindow;
  private Button guide;
  private TextView navigation_title;
  private TextView navigation_info;
  private Button btn_back;
  /** 百度地图显示路线 **/
  MapView mMapView = null;    // 地图View
  BaiduMap mBaidumap = null;
  // 搜索相关
  RoutePlanSearch mSearch = null;    // 搜索模块
  private TextView popupText = null; // 泡泡view

  /**
   * Only read, never assigned in this class; while false every overlay subclass returns null from
   * getStartMarker and getTerminalMarker instead of the icon_st and icon_en images.
   */
  boolean useDefaultIcon = false;
  private Button by_car, by_walk, by_bus;
  private Button zoomIn, zoomOut;
  /**
   * The line currently drawn, which nodeClick walks; it is set back to null on every mode switch,
   * so stepping does nothing until the new search result arrives.
   */
  RouteLine route = null;
  OverlayManager routeOverlay = null;
  // 起点、终点
  PlanNode stNode, enNode;
  /**
   * -1 means no step shown yet, so the first next press moves to step 0 and pre is ignored.
   */
  int nodeIndex = -1; // 节点索引,供浏览节点时使用
  
  /**
   * Popup rows in the same order as plan_1..plan_3, kept so a row click can reset every row's
   * background before highlighting the clicked one.
   */
  List<View> list_view = new ArrayList<View>();
  /**
   * Last successful driving result; the popup and the plan row clicks read their route lines from
   * it.
   */
  private DrivingRouteResult result_drive;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.route_result);

    // 初始化地图
    mMapView =(MapView) findViewById(R.id.bmapView);
    mBaidumap = mMapView.getMap();
    // Hides the map's child at index 1 only when it is an ImageView or ZoomControls, so any other
    // view at that index is left visible.
    View child = mMapView.getChildAt(1);
    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
      child.setVisibility(View.INVISIBLE);
    }
    // The built-in zoom controls are turned off because the layout's zoomin and zoomout buttons
    // handle zooming in onClick.
    mMapView.showZoomControls(false);
    //地图的初始化zoomlevel
    float defaultzoomlevel = 14f;
    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(defaultzoomlevel);
    mBaidumap.animateMapStatus(u);

    mBaidumap.setOnMapClickListener(this);
    // 初始化搜索模块，注册事件监听
    mSearch = RoutePlanSearch.newInstance();
    mSearch.setOnGetRoutePlanResultListener(this);
    // 初始化布局
    initView();
    // 初始化页面传值
    initData();
    
    initRoute();
    
  }
  
  /**
   * Chooses the first search from flag: "0" driving, "1" transit with EBUS_TIME_FIRST in the
   * cached city, "2" walking; any other value starts no search and shows no progress dialog. Each
   * branch shows the progress dialog that the matching result callback closes.
   */
  private void initRoute() {
	    // 步行以及驾车路线的清除
	      route = null;
	      mBaidumap.clear();
	      if (flag.equals("0")) {
	        DialogUtil.getProgress(this, null);
	        by_car.setSelected(true);
	        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));

	      }
	      else if (flag.equals("1")) {
	        DialogUtil.getProgress(this, null);
	        by_bus.setSelected(true);

	        // Reads the city from imContext at call time, while the by_bus button uses the city
	        // field captured in initData.
	        mSearch.transitSearch(new TransitRoutePlanOption().policy(
	            TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST).from(stNode).city(imContext.getCachedCity()).to(
	            enNode));

	      }
	      else if (flag.equals("2")) {
	        DialogUtil.getProgress(this, null);
	        by_walk.setSelected(true);
	        mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
	      }
  }

  /**
   * 初始化布局控件
   */
  private void initView() {
    by_bus = (Button) findViewById(R.id.by_bus);
    by_bus.setOnClickListener(this);
    by_walk = (Button) findViewById(R.id.by_walk);
    by_walk.setOnClickListener(this);
    by_car = (Button) findViewById(R.id.by_car);
    by_car.setOnClickListener(this);
    zoomIn = (Button) findViewById(R.id.zoomin);
    zoomIn.setOnClickListener(this);
    zoomOut = (Button) findViewById(R.id.zoomout);
    zoomOut.setOnClickListener(this);
    btn_back = (Button) findViewById(R.id.btn_back);
    btn_back.setOnClickListener(this);

    // 浏览节点的控件
    pre = (Button) findViewById(R.id.pre);
    next = (Button) findViewById(R.id.next);
    pre.setVisibility(View.INVISIBLE);
    next.setVisibility(View.INVISIBLE);
    lv_bus = (ListView) findViewById(R.id.lv_bus);
  }

  /**
   * 初始化页面传值
   */
  private void initData() {
    city = imContext.getCachedCity();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      flag = bundle.getString("flag");
      llStart = (LatLng) bundle.get("Lat_start");
      llEnd = (LatLng) bundle.get("Lat_end");
      startPosition = bundle.getString("startPosition", "");
      endPosition = bundle.getString("endPosition", "");
      stNode = PlanNode.withLocation(llStart);
      enNode = PlanNode.withLocation(llEnd);
    }

  }

  /**
   * 点击的监听器
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.zoomin:
        // Zooms in while the current level is at most 18 and re-enables zoom out; above 18 it only
        // disables the button. For example, at 18.0 one more step is taken, at 18.5 nothing zooms.
        if(mBaidumap.getMapStatus().zoom <= 18.0f)
        {
          mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomIn());
          zoomOut.setEnabled(true);
        }
        else
        {
          zoomIn.setEnabled(false);
        }
        break;
      case R.id.zoomout:
        // Mirrors zoom in: steps out only while the level is above 4, otherwise disables the zoom
        // out button.
        if(mBaidumap.getMapStatus().zoom > 4.0f)
        {
          mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomOut());
          zoomIn.setEnabled(true);
        }
        else
        {
          zoomOut.setEnabled(false);
        }
        break;
        
      case R.id.btn_back:
    	  finish();
    	  // Called right after finish so the fade animations apply to leaving this screen.
    	  overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    	  break;
      // Every row is reset to white, then the clicked row turns blue. The map is cleared so only
      // the chosen plan is drawn, and pre and next step through that plan from its first node.
      case R.id.plan_1:
    	  for(int i = 0; i < list_view.size(); i++){
    		  list_view.get(i).setBackgroundColor(getResources().getColor(R.color.white));
    	  }
    	  mBaidumap.clear();
    	  v.setBackgroundColor(getResources().getColor(R.color.lightblue));
    	  DrivingRouteOverlay overlay_plan_1 = new MyDrivingRouteOverlay(mBaidumap);
    	  routeOverlay = overlay_plan_1;
		  mBaidumap.setOnMarkerClickListener(overlay_plan_1);
		  route = result_drive.getRouteLines().get(0);
		  nodeIndex = -1;
		  overlay_plan_1.setData(result_drive.getRouteLines().get(0));
		  overlay_plan_1.addToMap();
		  overlay_plan_1.zoomToSpan();
		  // The fixed zoomTo(14) overrides the zoom level chosen by zoomToSpan just before it.
		  mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    	  break;
          
      case R.id.plan_2:
    	  for(int i = 0; i < list_view.size(); i++){
    		  list_view.get(i).setBackgroundColor(getResources().getColor(R.color.white));
    	  }
    	  mBaidumap.clear();
    	  v.setBackgroundColor(getResources().getColor(R.color.lightblue));
    	  DrivingRouteOverlay overlay_plan_2 = new MyDrivingRouteOverlay(mBaidumap);
    	  routeOverlay = overlay_plan_2;
		  mBaidumap.setOnMarkerClickListener(overlay_plan_2);
		  route = result_drive.getRouteLines().get(1);
		  nodeIndex = -1;
		  overlay_plan_2.setData(result_drive.getRouteLines().get(1));
		  overlay_plan_2.addToMap();
		  overlay_plan_2.zoomToSpan();
		  mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    	  break;
    	  
      case R.id.plan_3:
    	  for(int i = 0; i < list_view.size(); i++){
    		  list_view.get(i).setBackgroundColor(getResources().getColor(R.color.white));
    	  }
    	  mBaidumap.clear();
    	  v.setBackgroundColor(getResources().getColor(R.color.lightblue));
    	  DrivingRouteOverlay overlay_plan_3 = new MyDrivingRouteOverlay(mBaidumap);
    	  routeOverlay = overlay_plan_3;
		  mBaidumap.setOnMarkerClickListener(overlay_plan_3);
		  route = result_drive.getRouteLines().get(2);
		  nodeIndex = -1;
		  overlay_plan_3.setData(result_drive.getRouteLines().get(2));
		  overlay_plan_3.addToMap();
		  overlay_plan_3.zoomToSpan();
		  mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    	  break;
    	  
      // Sends the two points as four doubles; after a driving result llStart and llEnd hold that
      // route's start and end locations rather than the intent extras.
      case R.id.guide:
    	  Intent intent = new Intent(this, NavigationMainActivity.class);
    	  intent.putExtra("llStart_latitude", llStart.latitude);
    	  intent.putExtra("llStart_longitude", llStart.longitude);
    	  intent.putExtra("llEnd_latitude", llEnd.latitude);
    	  intent.putExtra("llEnd_longitude", llEnd.longitude);
    	  intent.putExtra("startPosition", startPosition);
    	  intent.putExtra("endPosition", endPosition);
    	  startActivity(intent);
    	  break;
      // Each mode switch clears route and the map before searching, so nodeClick cannot step a
      // stale line while the new search runs; the map and step buttons are shown again by the
      // result callback.
      case R.id.by_car:
        route = null;
        mBaidumap.clear();
        by_car.setSelected(true);
        by_bus.setSelected(false);
        by_walk.setSelected(false);
        DialogUtil.getProgress(this, null);
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
        break;
      // Transit results appear first as a list, so the map, zoom buttons and step buttons are
      // hidden and the list shown before the search starts.
      case R.id.by_bus:
        route = null;
        mBaidumap.clear();
        by_car.setSelected(false);
        by_bus.setSelected(true);
        by_walk.setSelected(false);
        pre.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        lv_bus.setVisibility(View.VISIBLE);
        zoomIn.setVisibility(View.GONE);
        zoomOut.setVisibility(View.GONE);
        mMapView.setVisibility(View.GONE);
        DialogUtil.getProgress(this, null);

        mSearch.transitSearch(new TransitRoutePlanOption().policy(
            TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST).from(stNode).city(city).to(enNode));
        break;
      case R.id.by_walk:
          route = null;
          mBaidumap.clear();
          by_car.setSelected(false);
          by_bus.setSelected(false);
          by_walk.setSelected(true);
          DialogUtil.getProgress(this, null);
          mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
          break;
    }
  }

  /**
   * Map taps are ignored, and onMapPoiClick returns false for POI taps.
   */
  @Override
  public void onMapClick(LatLng point) {
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public boolean onMapPoiClick(MapPoi poi) {
    return false;
  }

  @Override
  public void onGetDrivingRouteResult(DrivingRouteResult result) {
	// The dialog is closed before any check so it also goes away when the search fails.
	DialogUtil.closeProgress();
    // Any error other than NO_ERROR, including a null result, shows a toast and leaves the current
    // views as they are.
    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
      Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
      return;
    }
    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
      // 起终点或途经点地址有岐义
      return;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
    	result_drive = result;
    	pre.setVisibility(View.VISIBLE);
    	next.setVisibility(View.VISIBLE);
    	lv_bus.setVisibility(View.GONE);
    	mMapView.setVisibility(View.VISIBLE);
    	zoomIn.setVisibility(View.VISIBLE);
        zoomOut.setVisibility(View.VISIBLE);
        // The first line becomes the drawn route, and its totals, titles and locations are copied
        // for the popup header and the guide button.
        nodeIndex = -1;
        route = result.getRouteLines().get(0);
        distance = route.getDistance();
        duration = route.getDuration();
        startTitle = route.getStarting().getTitle();
        endTitle = route.getTerminal().getTitle();
        llStart = route.getStarting().getLocation();
        llEnd = route.getTerminal().getLocation();
        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
        routeOverlay = overlay;
	    mBaidumap.setOnMarkerClickListener(overlay);
	    overlay.setData(result.getRouteLines().get(0));
	    overlay.addToMap();
	    overlay.zoomToSpan();
	    mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
	    // showPopWindow runs from onPostExecute on the UI thread after an empty background step,
	    // so the popup appears after this callback has returned.
	    getPopWindow task = new getPopWindow();
	    task.execute();
      }
  }
  
  /**
   * An AsyncTask with no background work, used only to run showPopWindow on the UI thread
   * afterwards.
   */
  public class getPopWindow extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Not after onDestroy, whose popup is gone with the screen.
			if (mMapView != null) {
				showPopWindow(result_drive);
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			
			super.onProgressUpdate(values);
		}	  
  }
  
  /**
   * Builds one clickable row per driving line showing its minutes and kilometres, giving row i the
   * id plan_1, plan_2 or plan_3 so clicks come back to onClick. The names and ids arrays hold
   * three entries each and are indexed by the same i. list_view is replaced on each call, so only
   * the current popup's rows are reset on a plan click. The header shows the first line's totals
   * and the start and end titles.
   */
  private void showPopWindow(DrivingRouteResult result){
	    list_view = new ArrayList<View>();
	    String [] list_result_name = {"方案一","方案二","方案三"};
	    int [] Id_array = {R.id.plan_1, R.id.plan_2, R.id.plan_3}; 
	     // 一个自定义的布局，作为显示的内容
	    View popView = LayoutInflater.from(imContext).inflate(R.layout.navigation_result, null);
	    LinearLayout row = (LinearLayout) popView.findViewById(R.id.layout_navigation_result);
	    for(int i = 0; i < result.getRouteLines().size(); i++){
	    	LinearLayout allrow = new LinearLayout(imContext);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
	    	params.setMargins(10, 10, 10, 0);
	    	allrow.setLayoutParams(params);
	    	allrow.setGravity(Gravity.CENTER);
	    	View view = LayoutInflater.from(imContext).inflate(R.layout.item_car, null);
	    	TextView tv_item_line = (TextView)view.findViewById(R.id.tv_item_line);
	    	TextView tv_item_time = (TextView)view.findViewById(R.id.tv_item_time);
	    	TextView tv_item_station = (TextView)view.findViewById(R.id.tv_item_station);
	    	tv_item_line.setText(list_result_name[i]);
	    	// Integer division turns seconds and metres into whole units, for example 1500 gives
	    	// "25分钟" and 12800 gives "12公里".
	    	tv_item_time.setText(result.getRouteLines().get(i).getDuration()/60 + "分钟");
	    	tv_item_station.setText(result.getRouteLines().get(i).getDistance()/1000 + "公里");
	    	allrow.setOnClickListener(this);
	    	view.setBackground(null);
	    	allrow.setId(Id_array[i]);
	    	allrow.addView(view);
	    	row.addView(allrow);
	    	list_view.add(allrow);
	    }
	    navigation_info = (TextView) popView.findViewById(R.id.navigation_info);
	    navigation_info.setText(startTitle + " --> " + endTitle);
	    guide = (Button) popView.findViewById(R.id.guide);
	    guide.setOnClickListener(this);
	    navigation_title = (TextView) popView.findViewById(R.id.navigation_title);
	    navigation_title.setText(duration/60 + "分钟  " + distance/1000 + "公里");
	    popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    // A focusable popup with a non-null background drawable is the setup PopupWindow uses to
	    // close on a back press or an outside touch.
	    popupWindow.setFocusable(true);
	    
	    popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
   
	    // -1 selects the platform's default popup animation.
	    popupWindow.setAnimationStyle(-1);
	    popupWindow.showAtLocation(mMapView,Gravity.BOTTOM, 0, 0);
	    list_view.get(0).setBackgroundColor(getResources().getColor(R.color.lightblue));
  }

  @Override
  public void onGetTransitRouteResult(TransitRouteResult result) {
	DialogUtil.closeProgress();
    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
      Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
      return;
    }
    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
      // 起终点或途经点地址有岐义
      return;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      nodeIndex = -1;
      String station_info = "";// 每条路线的记录站点信息
      int station_num = 0, step_num = 0;
      /** 记录有效路线的信息，包括总距离，总累计公交站点数和步行总距离 **/
      list_bybus = new ArrayList<Bybus>();
      // For each line, a step with vehicle info adds "->title" and its passed stations, and a step
      // without it adds its distance as walking distance. For example, walk 300, bus A over 5
      // stations, walk 200 gives station_info "A", station_num 5, step_num 500; two buses give
      // "A->B".
      for (TransitRouteLine routeline : result.getRouteLines()) {
        station_info = "";
        station_num = 0;
        step_num = 0;
        for (TransitRouteLine.TransitStep step : routeline.getAllStep()) {
          if (step.getVehicleInfo() != null) {
            station_info += "->" + step.getVehicleInfo().getTitle();
            station_num += step.getVehicleInfo().getPassStationNum();
          } else {
            step_num += step.getDistance();
          }
        }
        Bybus info = new Bybus();
        info.setDistance(routeline.getDistance());
        info.setDuration(routeline.getDuration());
        // 去掉开头的"->"
        info.setStation_info(station_info.startsWith("->") ? station_info.substring(2) : station_info);
        info.setStep_num(step_num);
        info.setStation_num(station_num);
        list_bybus.add(info);
      }
      bus_adapter = new ByBusLineAdapter(this, list_bybus);
      lv_bus.setAdapter(bus_adapter);
      // Kept so an item click indexes the same result the list was built from.
      transitResult = result;
      lv_bus.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
      	  // Hides the list, shows the map and draws the chosen line; setting route lets pre and
      	  // next walk that line's steps.
      	  lv_bus.setVisibility(View.GONE);
      	  mMapView.setVisibility(View.VISIBLE);
      	  zoomIn.setVisibility(View.VISIBLE);
            zoomOut.setVisibility(View.VISIBLE);
    	  TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
    	  mBaidumap.setOnMarkerClickListener(overlay);
    	  pre.setVisibility(View.VISIBLE);
	      next.setVisibility(View.VISIBLE);
    	  routeOverlay = overlay;
    	  overlay.setData(transitResult.getRouteLines().get(position));
    	  route = transitResult.getRouteLines().get(position);
    	  overlay.addToMap();
          overlay.zoomToSpan();
          mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
    	}
    	  
      });
    }
  }

  @Override
  public void onGetWalkingRouteResult(WalkingRouteResult result) {
	DialogUtil.closeProgress();
    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
      Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
      return;
    }
    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
      // 起终点或途经点地址有岐义
      return;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
    	pre.setVisibility(View.VISIBLE);
    	next.setVisibility(View.VISIBLE);
    	lv_bus.setVisibility(View.GONE);
    	mMapView.setVisibility(View.VISIBLE);
    	zoomIn.setVisibility(View.VISIBLE);
        zoomOut.setVisibility(View.VISIBLE);
      nodeIndex = -1;

      route = result.getRouteLines().get(0);
      WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
      mBaidumap.setOnMarkerClickListener(overlay);
      routeOverlay = overlay;
      overlay.setData(result.getRouteLines().get(0));
      overlay.addToMap();
      overlay.zoomToSpan();
      mBaidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));

    }
  }

  /**
   * 节点浏览
   * 
   * @param v
   */
  public void nodeClick(View v) {
    // Handles the pre and next buttons by view id: moves nodeIndex one step, centres the map on
    // that step's entrance and shows its instructions in an info window.
    LatLng nodeLocation = null;
    String nodeTitle = null;
    Object step = null;
    // Nothing can be browsed until a result callback or a plan click has set route.
    if (route == null || route.getAllStep() == null) {
      return;
    }
    if (nodeIndex == -1 && v.getId() == R.id.pre) {
      return;
    }
    // 设置节点索引
    if (v.getId() == R.id.next) {
      // next stops at the last step; with 5 steps nodeIndex runs from -1 through 0..4, and further
      // presses return. pre stops at step 0.
      if (nodeIndex < route.getAllStep().size() - 1) {
        nodeIndex++;
      } else {
        return;
      }
    } else if (v.getId() == R.id.pre) {
      if (nodeIndex > 0) {
        nodeIndex--;
      } else {
        return;
      }
    }
    // 获取节结果信息
    step = route.getAllStep().get(nodeIndex);
    if (step instanceof DrivingRouteLine.DrivingStep) {
      nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
      nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
    } else if (step instanceof WalkingRouteLine.WalkingStep) {
      nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
      nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
    } else if (step instanceof TransitRouteLine.TransitStep) {
      nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
      nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
    }

    // A step without a location or text is skipped without moving the map, but nodeIndex has
    // already moved, so the next press continues from it.
    if (nodeLocation == null || nodeTitle == null) {
      return;
    }
    // 移动节点至中心
    mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
    // show popup
    popupText = new TextView(this);
    popupText.setBackgroundResource(R.drawable.popup);
    popupText.setTextColor(Color.BLACK);
    popupText.setText(nodeTitle);
    popupText.setPadding(15, 15, 15, 0);
    mBaidumap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));

  }

  // 定制RouteOverly
  private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
      super(baiduMap);
    }

    /**
     * Returns null unless useDefaultIcon is true; the same pattern is repeated for the terminal
     * marker and in the walking and transit overlays.
     */
    @Override
    public BitmapDescriptor getStartMarker() {
      if (useDefaultIcon) {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
      }
      return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
      if (useDefaultIcon) {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
      }
      return null;
    }
  }

  /**
   * Walking overlay with the same useDefaultIcon-based start and end markers as the driving
   * overlay.
   */
  private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

	    public MyWalkingRouteOverlay(BaiduMap baiduMap) {
	      super(baiduMap);
	    }

	    @Override
	    public BitmapDescriptor getStartMarker() {
	      if (useDefaultIcon) {
	        return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	      }
	      return null;
	    }

	    @Override
	    public BitmapDescriptor getTerminalMarker() {
	      if (useDefaultIcon) {
	        return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
	      }
	      return null;
	    }
	  } 
  
  /**
   * Transit overlay with the same useDefaultIcon-based start and end markers, used when a transit
   * list item is picked.
   */
  private class MyTransitRouteOverlay extends TransitRouteOverlay {

    public MyTransitRouteOverlay(BaiduMap baiduMap) {
      super(baiduMap);
    }

    @Override
    public BitmapDescriptor getStartMarker() {
      if (useDefaultIcon) {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
      }
      return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
      if (useDefaultIcon) {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
      }
      return null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The MapView is forwarded the activity's resume and pause events, as the map SDK expects.
    mMapView.onResume();
  }

  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  // The search is destroyed so no result callback arrives after teardown, and an open popup is
	  // dismissed before its anchor map goes away.
	  mSearch.destroy();
	  if (popupWindow != null) {
		  popupWindow.dismiss();
	  }
	  mMapView.onDestroy();
	  // Setting mMapView to null is what the getPopWindow check reads to skip showing the popup
	  // after this point.
	  mMapView = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }
}
