/*
 * Drives the home screen: a module menu, a weather strip, a scrolling news pager and a settings
 * popup. init builds the views, shows the built-in menu at once and starts a server menu query for
 * the cached city. foregroundHandleMessage later swaps in a received menu list or fills the
 * weather strip, caching the city the weather reports. onResume either queries weather for the
 * cached city or starts location and, two seconds later, sends the user to choose a city if none
 * is cached yet; the choice returns through onActivityResult, which caches it and queries weather
 * again. Built-in views route clicks to onClick, which first bumps a per-module click counter in
 * the "share" preferences and then opens the matching screen.
 */
package com.zenviren.fjtraval.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renverix.base.http.img.ImageItem;
import com.renverix.base.http.img.SmallImageLoadTask;
import com.renverix.base.ui.ImageLoadView;
import com.renverix.base.util.MLog;
import com.renverix.client.framework.locate.GetLocationTask;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.MenuData;
import com.zenviren.fjtraval.bean.WeatherData;
import com.zenviren.fjtraval.task.CheckUpdateTask;
import com.zenviren.fjtraval.task.QueryMenuTask;
import com.zenviren.fjtraval.task.QueryWeatherTask;
import com.zenviren.fjtraval.ui.NewsViewPager;
import com.zenviren.fjtraval.util.MetricsUtil;
import com.zenviren.fjtraval.util.ShareManager;
import com.zenviren.fjtraval.util.StringUtil;
import com.zenviren.fjtraval.util.TMConstants;
import com.zenviren.fjtraval.util.TMDownloadItemFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends TMBaseActivity implements OnClickListener {
	private final static String TAG = "MainActivity";
	// 选择城市
	private static final int CODE_CITYCHANGE = 10086;
	/**
	 * Request code used by the popup's city entry and by the delayed city check; onActivityResult
	 * matches it to read the chosen city.
	 */
	private static final int CODE_CITYCHOOSE = 10002;
	// 查询天气布局模块
	private View lay_set;
	private TextView tv_city;
	private TextView tv_weather;
	private TextView tv_current_temp;
	private View lay_weather;
	private View tv_weather_fail;
	// 弹出更多设置窗口
	private PopupWindow popupWindow;
	// 设置界面组件
	private View tv_user;
	private Button btn_changecity;
	// 分享
	private UMSocialService mController;
	// 滚动公告/新闻
	private NewsViewPager vp;
	// 洗车指数
	private TextView wash_car;

	// 界面模块
	private View lay_ljgh;
	private View lay_zsgj;
	private View lay_zsky;
	private View lay_zslk;
	private View lay_zsgs;
	private View lay_zszx;
	private View lay_fix;
	private View lay_rent;
	private View lay_travel;
	private View lay_training;
	private View lay_share;
	private View lay_about;
	private LinearLayout lay_menulist;
	/**
	 * Backgrounds are picked by menu position modulo 8 in showCustomMenu; every entry is the same
	 * drawable, so all columns look alike.
	 */
	private int[] menubgArray = new int[] { R.drawable.home_menu1, R.drawable.home_menu1,
			R.drawable.home_menu1, R.drawable.home_menu1, R.drawable.home_menu1,
			R.drawable.home_menu1, R.drawable.home_menu1, R.drawable.home_menu1 };
	/**
	 * Parallel to menuIdArray: the name at a position maps to the layout id at the same position,
	 * which lets a server menu item with a known name reuse the built-in click handling. Position
	 * 0 pairs an empty name with id 0, the value used for items with no built-in screen.
	 */
	private String[] menuNameArray = { "", "公交出行", "城市路况", "客运出行", "高速路况", "路径规划",
			"汽车维修", "汽车租赁", "旅游包车", "驾驶培训", "交通资讯", "软件分享", "关于我们" };
	/**
	 * Positions in this array also form the click-counter keys: getMenuId formats the position of
	 * a view's id, so lay_zslk at position 2 becomes "jt002", and any id not listed becomes
	 * "jt000".
	 */
	private int[] menuIdArray = { 0, R.id.lay_zsgj, R.id.lay_zslk, R.id.lay_zsky, R.id.lay_zsgs,
			R.id.lay_ljgh, R.id.lay_fix, R.id.lay_rent, R.id.lay_travel, R.id.lay_training,
			R.id.lay_zszx, R.id.lay_share, R.id.lay_about };
	/**
	 * Set true in onResume and false in onPause, so the delayed city check opens the chooser only
	 * while this screen is in front.
	 */
	private boolean is_active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** 初始化组件 */
	private void init() {
		setContentView(R.layout.activity_main);
		lay_menulist = (LinearLayout) findViewById(R.id.lay_menulist);
		// lay_menulist must be found before this call because showDefaultMenu fills it; the
		// built-in menu gives the screen modules before any server menu arrives.
		showDefaultMenu();
		lay_set = findViewById(R.id.lay_set);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		tv_current_temp = (TextView) findViewById(R.id.tv_current_temp);
		lay_weather = findViewById(R.id.lay_weather_info);
		tv_weather_fail = findViewById(R.id.tv_weather_fail);
		wash_car = (TextView) findViewById(R.id.wash_car);

		vp = (NewsViewPager) findViewById(R.id.vp);
		lay_set.setOnClickListener(this);
		// 初始化弹出窗口
		// 加载更多布局
		LayoutInflater inflater = LayoutInflater.from(imContext);
		View popView = inflater.inflate(R.layout.lay_popup, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可聚焦
		popupWindow.setFocusable(true);
		// A non-null background lets the focusable popup be dismissed by touching outside it or
		// pressing back on platform versions where PopupWindow requires a background for that.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popwindow动画
		popupWindow.setAnimationStyle(-1);
		View tv_share = popView.findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		tv_user = popView.findViewById(R.id.tv_user);
		tv_user.setOnClickListener(this);
		// 初始化获取用户设置
		if (ShareManager.getValue(imContext, "name") != null
				&& !ShareManager.getValue(imContext, "name").equals("")) {
			((TextView) tv_user).setText(ShareManager.getValue(imContext, "name").toString());
		} else {
			((TextView) tv_user).setText("游客");
		}
		btn_changecity = (Button) popView.findViewById(R.id.btn_changecity);
		btn_changecity.setOnClickListener(this);
		View tv_about = popView.findViewById(R.id.tv_about);
		tv_about.setOnClickListener(this);
		View tv_update = popView.findViewById(R.id.tv_update);
		tv_update.setOnClickListener(this);
		// 请求滚动新闻
		vp.loadData("3", "");
		// Asks for the server menu with whatever city is cached right now; a menu list arriving
		// later in foregroundHandleMessage replaces the default menu.
		taskManager.executeTask(new QueryMenuTask(imContext, imContext.getCachedCity()), imContext);
		// Assigned last in init, yet countHotClick reads it on every click, so it must be set
		// before any view can be clicked.
		setting = getSharedPreferences("share", MODE_PRIVATE);
	}

	/** 模块菜单默认显示 */
	private void showDefaultMenu() {
		// Inflates a fresh copy of the built-in menu each time, rebinds every lay_* field to it
		// and routes each module to onClick by its layout id; it runs at startup and again when a
		// menu message carries no list.
		View menu_view = LayoutInflater.from(this).inflate(R.layout.activity_menu_default, null);
		lay_ljgh = menu_view.findViewById(R.id.lay_ljgh);
		lay_zsgj = menu_view.findViewById(R.id.lay_zsgj);
		lay_zsky = menu_view.findViewById(R.id.lay_zsky);
		lay_zslk = menu_view.findViewById(R.id.lay_zslk);
		lay_zsgs = menu_view.findViewById(R.id.lay_zsgs);
		lay_zszx = menu_view.findViewById(R.id.lay_zszx);
		lay_fix = menu_view.findViewById(R.id.lay_fix);
		lay_training = menu_view.findViewById(R.id.lay_training);
		lay_travel = menu_view.findViewById(R.id.lay_travel);
		lay_rent = menu_view.findViewById(R.id.lay_rent);
		lay_share = menu_view.findViewById(R.id.lay_share);
		lay_about = menu_view.findViewById(R.id.lay_about);
		lay_ljgh.setOnClickListener(this);
		lay_zsgj.setOnClickListener(this);
		lay_zsky.setOnClickListener(this);
		lay_zslk.setOnClickListener(this);
		lay_zsgs.setOnClickListener(this);
		lay_zszx.setOnClickListener(this);
		lay_fix.setOnClickListener(this);
		lay_training.setOnClickListener(this);
		lay_travel.setOnClickListener(this);
		lay_rent.setOnClickListener(this);
		lay_share.setOnClickListener(this);
		lay_about.setOnClickListener(this);
		MLog.d(TAG, "showDefaultMenu lay_menulist.addView(menu_view)");
		// Clearing first keeps exactly one menu in the container, whether the old content was the
		// default layout or a custom table.
		lay_menulist.removeAllViews();
		lay_menulist.addView(menu_view);
	}

	/** 更新模块数据显示 */
	private void showCustomMenu(ArrayList<MenuData> menuList) {
		// Computed from 0 dp despite its name; it sets the column padding, the image's left and
		// bottom margins and the text's left margin.
		int dip_5 = MetricsUtil.dip2px(this, 0);
		int dip_10 = MetricsUtil.dip2px(this, 10);
		int dip_40 = MetricsUtil.dip2px(this, 40);
		LinearLayout.LayoutParams table_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same object as table_params, not a copy, so these zero margins also apply to the table
		// and to the first row.
		LinearLayout.LayoutParams body_params = table_params;
		body_params.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// Same object as left_params, so every column shares one weight-1 layout and the columns
		// in a row split its width equally.
		LinearLayout.LayoutParams right_params = left_params;
		right_params.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(dip_40, dip_40);
		img_params.setMargins(dip_5, dip_10, 0, dip_5);
		img_params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txt_params.setMargins(dip_5, 0, 0, dip_10);
		txt_params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout table = getLinearLayout(table_params, LinearLayout.VERTICAL);
		LinearLayout row = null;
		int i = 0;
		// Lays items out four per row: each index divisible by 4 hands the finished row to the
		// table and starts a new one. With 6 items, the first row is added at i = 4 and the
		// second, holding items 4 and 5, is added after the loop.
		for (i = 0; i < menuList.size(); i++) {
			if (i % 4 == 0) {
				if (i != 0) {
					table.addView(row);
				}
				if (i == 0) {
					row = getLinearLayout(table_params, LinearLayout.HORIZONTAL);
				} else {
					row = getLinearLayout(body_params, LinearLayout.HORIZONTAL);
				}
			}
			// Final so the anonymous click listener below can read this item's id, type, url and
			// name.
			final MenuData menu = menuList.get(i);
			MLog.d(TAG, "i=" + i + ", id=" + menu.menu_id + ", hot=" + menu.menu_hot);

			LinearLayout column = getLinearLayout((i % 4 == 0) ? left_params : right_params,
					LinearLayout.VERTICAL);
			column.setPadding(dip_5, dip_5, dip_5, dip_5);
			column.setBackgroundResource(menubgArray[i % 8]);
			column.setGravity(Gravity.CENTER);

			column.addView(getMenuImageView(img_params, menu.icon_path));
			column.addView(getMenuTextView(txt_params, menu.menu_name));

			// A name found in menuNameArray gives the column that module's layout id, so onClick's
			// switch opens the built-in screen; otherwise the id is 0 and the item gets its own
			// listener.
			int resId = getResId(menu.menu_name);
			column.setId(resId);
			if (resId > 0) {
				column.setOnClickListener(this);
			} else {
				column.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Counts under the server's menu_id rather than a "jt" key; only menu_type
						// 1 opens a web page, and other types just record the click.
						countHotClick(menu.menu_id);
						if (menu.menu_type == 1) {
							Intent intent = new Intent(MainActivity.this, WebActivity.class);
							intent.putExtra("KEY_WEB_URL", menu.menu_url);
							intent.putExtra("KEY_WEB_TITLE", menu.menu_name);
							startActivity(intent);
						}
					}
				});
			}
			MLog.d(TAG, "menu_name=" + menu.menu_name + ",resId=" + resId);

			row.addView(column);
		}
		// When the last row holds a single item, an empty weight-1 filler keeps that item from
		// spanning the whole row; e.g. 5 items end with i = 5 and 5 % 4 = 1. Rows ending with 2 or
		// 3 items get no filler.
		if (i % 4 == 1) {
			LinearLayout column = getLinearLayout(right_params, LinearLayout.HORIZONTAL);
			row.addView(column);
		}
		// Adds the last row, which the loop never adds itself; the list must be non-empty, because
		// row is only created inside the loop.
		table.addView(row);
		MLog.d(TAG, "showCustomMenu lay_menulist.addView(table)");
		lay_menulist.removeAllViews();
		lay_menulist.addView(table);
	}

	private LinearLayout getLinearLayout(LinearLayout.LayoutParams params, int orientation) {
		LinearLayout llayout = new LinearLayout(this);
		llayout.setLayoutParams(params);
		llayout.setOrientation(orientation);
		return llayout;
	}

	private ImageView getMenuImageView(LinearLayout.LayoutParams params, String img_url) {
		// Turns the server icon path into an ImageItem and hands it to a SmallImageLoadTask run
		// through the app's task manager, so the view is returned before its icon arrives.
		ImageItem item = TMDownloadItemFactory.parseImageInfo(img_url, "");
		ImageLoadView iv = new ImageLoadView(this);
		iv.setLayoutParams(params);
		iv.loadSmallImage(imContext.getTaskManager(),
				new SmallImageLoadTask(imContext, item));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	private TextView getMenuTextView(LinearLayout.LayoutParams params, String text) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(params);
		tv.setTextColor(getResources().getColor(R.color.black));
		// The integer resource goes through setTextSize(float), which reads the number as scaled
		// pixels.
		tv.setTextSize(getResources().getInteger(R.integer.menu_text_size));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(text);
		return tv;
	}

	/**
	 * Linear search for the id's position in menuIdArray; an id not in the array leaves i at the
	 * array length, which is then mapped to 0, the same as the id 0 entry.
	 */
	private int getLayoutPos(int resId) {
		int i = 0;
		for (i = 0; i < menuIdArray.length; i++) {
			if (resId == menuIdArray[i]) {
				break;
			}
		}
		if (i >= menuIdArray.length) {
			i = 0;
		}
		return i;
	}

	private void initData() {
		// Configures the share controller whose panel the popup's share entry opens; it is only
		// used on click, so running after init is enough.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent("福建出行助手, 让您的交通出行更加方便");
	}

	private int getResId(String menu_name) {
		// Looks the name up in menuNameArray with StringUtil's BLUR precision; a position at or
		// past menuIdArray's length falls back to entry 0, which yields id 0.
		int pos = StringUtil.isHave(menuNameArray, menu_name, StringUtil.Precision.BLUR);
		return (pos < menuIdArray.length) ? menuIdArray[pos] : menuIdArray[0];
	}

	@SuppressLint("DefaultLocale")
	private String getMenuId(int resId) {
		int pos = getLayoutPos(resId);
		// Zero-pads the position to three digits: lay_ljgh, at position 5, gives "jt005".
		return String.format("jt%03d", pos);
	}

	SharedPreferences setting;

	private void countHotClick(String menuId) {
		// Read, increment and write of a counter in the "share" preferences, starting from 0 for a
		// key never seen; commit writes synchronously before returning.
		int hot = setting.getInt(menuId, 0);
		hot++;
		MLog.d(TAG, "click menuId=" + menuId + ", hot++ = " + hot);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(menuId, hot);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Every view routed here is counted before the switch, popup entries and lay_set included;
		// their ids are not in menuIdArray, so they all share the "jt000" counter.
		String menuId = getMenuId(v.getId());
		countHotClick(menuId);
		Intent intent;
		switch (v.getId()) {
		case R.id.lay_set:
			popupWindow.showAsDropDown(lay_set);
			break;
		// Started for a result under CODE_CITYCHOOSE so the chosen city index comes back to
		// onActivityResult; the popup is dismissed so it does not stay open over the new screen.
		case R.id.btn_changecity:
			// 选择所在城市
			intent = new Intent(this, ChooseCityActivity.class);
			startActivityForResult(intent, CODE_CITYCHOOSE);
			// 设置Activity切换特效渐显
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			popupWindow.dismiss();
			break;
		case R.id.tv_city:
			intent = new Intent(this, ChooseCityActivity.class);
			startActivityForResult(intent, CODE_CITYCHOOSE);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			popupWindow.dismiss();
			break;
		case R.id.tv_user:
			intent = new Intent(this, UserActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			popupWindow.dismiss();
			break;
		case R.id.tv_share:
			mController.openShare(this, false);
			popupWindow.dismiss();
			break;
		case R.id.tv_about:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			popupWindow.dismiss();
			break;
		case R.id.tv_update:
			// The update check runs as a task with the self-check flag; the popup closes at once
			// rather than waiting for the result.
			CheckUpdateTask checkTask = new CheckUpdateTask(CheckUpdateTask.FLAG_CHECK_SELF);
			taskManager.executeTask(checkTask, imContext);
			popupWindow.dismiss();
			break;
		case R.id.lay_zsgj:
			intent = new Intent(this, ZSGJActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_zsky:
			intent = new Intent(this, KYActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_zsgs:
			intent = new Intent(this, MapActivity.class);
			// MapActivity also serves the traffic and about entries; this extra is what sets the
			// highway entry apart from them.
			intent.putExtra("flag_highway", true);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_zslk:
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("flag_traffic", true);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_ljgh:
			intent = new Intent(this, SetRouteActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_fix:
			intent = new Intent(this, RepaireActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_rent:
			intent = new Intent(this, RentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_travel:
			intent = new Intent(this, TravelActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_training:
			intent = new Intent(this, TrainingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_zszx:
			intent = new Intent(this, NewsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_share:
			intent = new Intent(this, PortTicketActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.lay_about:
			intent = new Intent(this, MapActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}

	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		switch (msg.what) {
		case 2002:
			// A null object or an empty weather text both switch the strip to the failure view;
			// only a filled weather text shows the data.
			MLog.i("TM_MSG_WEATHER_UPDATE" + msg.obj);
			if (msg.obj == null) {
				lay_weather.setVisibility(View.GONE);
				tv_weather_fail.setVisibility(View.VISIBLE);
			} else {
				WeatherData weather = (WeatherData) msg.obj;
				tv_weather.setText(weather.weather);
				if (TextUtils.isEmpty(weather.weather)) {
					lay_weather.setVisibility(View.GONE);
					tv_weather_fail.setVisibility(View.VISIBLE);
				} else {
					lay_weather.setVisibility(View.VISIBLE);
					tv_weather_fail.setVisibility(View.GONE);
					wash_car.setText(weather.washcar);
					// The city reported with the weather is also cached below, so the next
					// onResume queries weather for it directly instead of starting location.
					tv_city.setText(weather.city);
					tv_weather.setText(weather.weather);
					tv_current_temp.setText(weather.current_temp);
					// 缓存天气城市
					imContext.setCachedCity(weather.city);
				}
			}
			break;
		case 2008:
			MLog.i("TM_MSG_MENU_UPDATE" + msg.obj);
			// The server's menu replaces the default one; without an answer the default menu stays.
			if (msg.obj == null) {
				showDefaultMenu();
			} else {
				// The cast checks only that the object is an ArrayList; each element's type is
				// checked when showCustomMenu reads it as MenuData.
				showCustomMenu((ArrayList<MenuData>) msg.obj);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		is_active = true;
		// Runs on every resume, so returning from any screen refreshes the weather. With no cached
		// city, location starts instead and mCheckCachedCity runs 2000 ms later to see whether
		// location cached one.
		if (TextUtils.isEmpty(imContext.getCachedCity())) {
			GetLocationTask locationTask = new GetLocationTask(imContext.getLocationManager());
			taskManager.executeTask(locationTask, imContext);
			mHandler.postDelayed(mCheckCachedCity, 2000);
		} else {
			QueryWeatherTask weather_task = new QueryWeatherTask(imContext.getCachedCity());
			taskManager.executeTask(weather_task, imContext);
		}
		// Rereads the stored name on each resume so a name set on the user screen shows on return;
		// a null or empty value shows the guest label "游客".
		if (ShareManager.getValue(imContext, "name") != null
				&& !ShareManager.getValue(imContext, "name").equals("")) {
			((TextView) tv_user).setText(ShareManager.getValue(imContext, "name").toString());
		} else {
			((TextView) tv_user).setText("游客");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		is_active = false;
	}

	// 定位后仍无缓存城市时，让用户选择城市
	private final Handler mHandler = new Handler();
	/**
	 * Posted 2 s after a resume with no cached city; if location still has not cached one and this
	 * screen is in front, the user is sent to choose a city.
	 */
	private Runnable mCheckCachedCity = new Runnable() {

		@Override
		public void run() {
			if (is_active && TextUtils.isEmpty(imContext.getCachedCity())) {
				Intent intent = new Intent(MainActivity.this, ChooseCityActivity.class);
				startActivityForResult(intent, CODE_CITYCHOOSE);
			}
		}
	};

	public class AppManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	AppManagerReceiver appManagerReceiver;

	/**
	 * Copies the classpath resource at "/assets/" plus the given name into targetFile, creating
	 * parent directories first and overwriting any existing file; the result of mkdirs is not
	 * checked, so a failure there surfaces when the output stream opens.
	 */
	public void copyFile(String wgtName, File targetFile) throws IOException {
		File parentDir = targetFile.getParentFile();
		if (parentDir != null) {
			parentDir.mkdirs();
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			InputStream wgtStream = this.getClass().getResourceAsStream("/assets/" + wgtName);
			inBuff = new BufferedInputStream(wgtStream, 1024);

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile), 1024);

			// 缓冲数组
			byte[] buffer = new byte[1024];
			int len;
			// 从输入流中读取数据，写入到输出流
			while ((len = inBuff.read(buffer)) != -1) {
				outBuff.write(buffer, 0, len);
			}

			// 刷新此缓冲的输出流
			outBuff.flush();
		} finally {
			// 关闭流
			if (inBuff != null) {
				// The closes sit in the finally block so both streams are released whether the
				// copy finishes or throws; the input stream is closed before the output stream.
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
		}
	}

	// 选择城市返回后，刷新天气
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches query weather for the cached city after RESULT_OK; they differ only in
		// whether a city is taken from the returned intent first.
		if (requestCode == CODE_CITYCHANGE) {
			if (resultCode == RESULT_OK) {
				QueryWeatherTask weather_task = new QueryWeatherTask(imContext.getCachedCity());
				taskManager.executeTask(weather_task, imContext);
			}
		} else if (requestCode == CODE_CITYCHOOSE) {
			if (resultCode == RESULT_OK) {
				// The chooser returns a position into TMConstants.cityArray, not a name; e.g. city
				// 0 caches cityArray[0]. data must be present whenever the result is RESULT_OK.
				int city = data.getExtras().getInt("city");
				imContext.setCachedCity(TMConstants.cityArray[city]);
				QueryWeatherTask weather_task = new QueryWeatherTask(imContext.getCachedCity());
				imContext.getTaskManager().executeTask(weather_task, imContext);
			}
		}
	}

}
