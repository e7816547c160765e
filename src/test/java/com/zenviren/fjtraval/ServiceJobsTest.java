/*
 * Robolectric tests for the service screens: company lists, the date picker, the ship timetable,
 * news paging, the city bus and coach web pages with payment, the plain web page and the test
 * screen. Each test opens activities through open or AppRunner, acts on views or their shadows,
 * and polls with waitFor until asynchronous loads finish. settle idles the main looper in steps so
 * that spinner selection events and the queries they start complete before the next action.
 * installPayPlugin registers a launchable activity under TMBaseActivity.PAY_PACKAGE, so payment
 * paths start it instead of showing InstallDialog.
 */
package com.zenviren.fjtraval;

import static com.zenviren.fjtraval.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renverix.base.TestSupport;
import com.renverix.base.task.AActionTask;
import com.zenviren.fjtraval.activity.KYActivity;
import com.zenviren.fjtraval.activity.NewsActivity;
import com.zenviren.fjtraval.activity.PortTicketActivity;
import com.zenviren.fjtraval.activity.RentActivity;
import com.zenviren.fjtraval.activity.RepaireActivity;
import com.zenviren.fjtraval.activity.TimePickerActivity;
import com.zenviren.fjtraval.activity.TrainingActivity;
import com.zenviren.fjtraval.activity.TravelActivity;
import com.zenviren.fjtraval.activity.WebActivity;
import com.zenviren.fjtraval.activity.ZSGJActivity;
import com.zenviren.fjtraval.bean.RepaireInfo;
import com.zenviren.fjtraval.task.QueryRepairTask;
import com.zenviren.fjtraval.dlg.InstallDialog;
import com.zenviren.fjtraval.test.TestActivity;
import com.zenviren.fjtraval.ui.NewsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRunner.server();
	}

	Activity open(Class<? extends Activity> screen) throws Exception {
		return AppRunner.start(new Intent(app, screen));
	}

	/**
	 * The content frame's first child, cast to WebView; the city bus and coach screens are checked
	 * this way, and a layout whose first child is another view type throws ClassCastException.
	 */
	static WebView web(Activity a) {
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The payment plug-in app, as if installed. */
	void installPayPlugin() {
		// Registers PAY_PACKAGE's .Pay activity with a MAIN and LAUNCHER filter so a launcher
		// lookup for the package resolves; the coach test calls it between two clicks, so the
		// first click sees no plugin and the second does.
		ComponentName plugin = new ComponentName(TMBaseActivity.PAY_PACKAGE, TMBaseActivity.PAY_PACKAGE + ".Pay");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(plugin);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(plugin, launcher);
	}

	/** Lets the spinners' own selection events and the queries they start finish. */
	static void settle() throws Exception {
		// Five rounds of 200 ms looper time plus 100 ms real sleep, so work posted back from other
		// threads also gets run.
		for (int i = 0; i < 5; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(100);
		}
	}

	@Test
	public void companiesAreListedByCategoryDistrictAndName() throws Exception {
		settle();
		final Activity a = open(RepaireActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.nornaml_lv);
		// The first load lists two companies; settle lets the spinners' events finish before
		// selection 1 narrows the list to one company in 台江区.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		settle();
		((Spinner) a.findViewById(R.id.county_spinner)).setSelection(1);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("台江区", ((RepaireInfo) lv.getAdapter().getItem(0)).company_area);

		// A row built from the adapter is tapped twice: the first tap shows its layout_1 and the
		// second hides it again.
		View row = lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_1).getVisibility());
		lv.performItemClick(row, 0, 0);
		assertEquals(View.GONE, row.findViewById(R.id.layout_1).getVisibility());

		settle();
		((TextView) a.findViewById(R.id.search_key)).setText("没有这家");
		a.findViewById(R.id.btn_search).performClick();
		// A name with no match hides the whole list rather than showing it empty.
		TestSupport.waitFor(() -> lv.getVisibility() == View.GONE);
		// a name typed with a space is sent as typed
		TestSupport.Receiver typed = new TestSupport.Receiver();
		// QueryRepairTask runs directly with a space in the name; TASK_STATUS_COMPLETED shows that
		// request went through unchanged.
		app.getTaskManager().executeTask(new QueryRepairTask(app, "1", "福州", "鼓楼区", "汽车 维修"), typed);
		TestSupport.waitFor(() -> typed.calls == 1);
		assertEquals(AActionTask.TaskStatus.TASK_STATUS_COMPLETED, typed.status);

		// Each category screen lists two companies whose first name ends in that category's word;
		// settle between screens lets each one's spinner queries finish.
		Object[][] screens = { { RepaireActivity.class, "汽车维修" }, { RentActivity.class, "汽车租赁" },
				{ TravelActivity.class, "旅游包车" }, { TrainingActivity.class, "驾校" } };
		for (Object[] kind : screens) {
			final Activity screen = open((Class<? extends Activity>) kind[0]);
			final ListView list = (ListView) screen.findViewById(R.id.nornaml_lv);
			TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
			assertTrue(((RepaireInfo) list.getAdapter().getItem(0)).company_name.endsWith((String) kind[1]));
			settle();
		}
	}

	/** The month page the date screen shows. */
	static View shownMonth(View v) {
		// Depth-first search for the SimpleMonthView whose left edge equals its parent's scroll
		// offset, i.e. the page in view; the class is matched by simple name rather than by type,
		// and null comes back when nothing matches.
		if (v.getClass().getSimpleName().equals("SimpleMonthView") && v.getLeft() == ((View) v.getParent()).getScrollX()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View month = shownMonth(((ViewGroup) v).getChildAt(i));
			if (month != null) {
				return month;
			}
		}
		return null;
	}

	@Test
	public void todayIsPickedOnTheDateScreen() throws Exception {
		Activity home = AppRunner.home();
		home.findViewById(R.id.lay_share).performClick();
		Activity port = AppRunner.next(home);
		port.findViewById(R.id.label_start_time).performClick();
		Intent pick = AppRunner.nextIntent();
		Activity picker = AppRunner.start(pick);
		// a tap where the month page draws today
		View month = shownMonth(picker.getWindow().getDecorView());
		Rect today = new Rect();
		// getBoundsForDay is reached by reflection to fill today with that day's cell; a DOWN and
		// then an UP at its centre, 10 ms apart, makes a tap.
		Method bounds = month.getClass().getDeclaredMethod("getBoundsForDay", int.class, Rect.class);
		bounds.setAccessible(true);
		bounds.invoke(month, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), today);
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, today.centerX(), today.centerY(), 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, today.centerX(), today.centerY(), 0));
		AppRunner.returnTo(port, pick, picker);
		// The picked day must come back as today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) port.findViewById(R.id.strat_time)).getText().toString());
	}

	@Test
	public void shipTimetableByPortsAndDay() throws Exception {
		final Activity port = open(PortTicketActivity.class);
		final Spinner from = (Spinner) port.findViewById(R.id.spinner_start_port), to = (Spinner) port.findViewById(R.id.spinner_end_port);
		// Three start ports and four end ports load; indexes 1 and 3 name the same port, so the
		// search is refused.
		TestSupport.waitFor(() -> from.getCount() == 3 && to.getCount() == 4);
		from.setSelection(1);
		to.setSelection(3);
		port.findViewById(R.id.btn_search_port).performClick();
		assertEquals("出发港和目的港不能一样", ShadowToast.getTextOfLatestToast());

		// a day from the date screen: next Monday, when both boats sail
		port.findViewById(R.id.label_start_time).performClick();
		Intent pick = AppRunner.nextIntent();
		TimePickerActivity picker = (TimePickerActivity) AppRunner.start(pick);
		Calendar monday = Calendar.getInstance();
		// Always advances at least one day, so on a Monday this reaches the Monday a week later.
		do {
			monday.add(Calendar.DATE, 1);
		} while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		// Calls the picker's listener directly instead of tapping the CalendarView; the month is
		// passed 0-based, as Calendar keeps it.
		picker.onSelectedDayChange((CalendarView) picker.findViewById(R.id.calendar_view), monday.get(Calendar.YEAR),
				monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
		AppRunner.returnTo(port, pick, picker);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime());
		assertEquals(day, ((TextView) port.findViewById(R.id.strat_time)).getText().toString());

		from.setSelection(0);
		to.setSelection(0);
		port.findViewById(R.id.btn_search_port).performClick();
		final Activity detail = AppRunner.start(AppRunner.nextIntent());
		final ListView lv = (ListView) detail.findViewById(R.id.lv_port);
		// Ports 0 and 0 list two sailings on that day; strat_time_behind moves one day on, leaving
		// a single sailing.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_time)).getText().toString().contains(day));
		detail.findViewById(R.id.strat_time_behind).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);

		// no sailings that way
		from.setSelection(1);
		port.findViewById(R.id.btn_search_port).performClick();
		final Activity none = AppRunner.start(AppRunner.nextIntent());
		toast("没有查到相应的港航信息");
		// back from today is yesterday; a month ahead is too far
		((TextView) none.findViewById(R.id.strat_time)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		none.findViewById(R.id.strat_time_before).performClick();
		assertEquals("无法预订昨日船票", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 32; i++) {
			none.findViewById(R.id.strat_time_behind).performClick();
		}
		assertEquals("无法预订超过一个月的船票", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsPagesThroughBothColumnsAndOpensArticles() throws Exception {
		final Activity news = open(NewsActivity.class);
		final List<NewsList> lists = new ArrayList<NewsList>();
		// Two NewsList columns are expected, each showing 21 rows at first: 20 items plus the
		// footer that HeaderViewListAdapter counts.
		collect(news.findViewById(R.id.vp_content), lists);
		assertEquals(2, lists.size());
		final NewsList list = lists.get(0);
		final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		final HeaderViewListAdapter second = (HeaderViewListAdapter) lists.get(1).getAdapter();
		TestSupport.waitFor(() -> adapter.getCount() == 21 && second.getCount() == 21);

		// a failed page offers retry in the footer
		String port = System.getProperty("http.proxyPort");
		// With http.proxyPort at 1 the next page request fails and the footer shows loading_fail;
		// the saved value is restored before the retry.
		System.setProperty("http.proxyPort", "1");
		// First 0, visible 21 and total 21 reach the end of the list, which asks for the next
		// page.
		list.onScroll(list, 0, 21, 21);
		final TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.tv_loadview);
		TestSupport.waitFor(() -> footer.getText().toString().equals(app.getString(R.string.loading_fail)));
		System.setProperty("http.proxyPort", port);
		// Tapping the footer retries; 26 rows means 25 items plus footer, so the page added five,
		// and their ids must all differ.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		TestSupport.waitFor(() -> adapter.getCount() == 26);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 25; i++) {
			titles.add(((com.zenviren.fjtraval.bean.NewsBean) adapter.getItem(i)).id);
		}
		assertEquals(25, titles.size());
		// Scrolling to the end again hides the footer and leaves 26 rows, so nothing more is
		// loaded.
		list.onScroll(list, 5, 21, 26);
		TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
		assertEquals(26, adapter.getCount());

		// The second column's first item is not among the first column's ids.
		assertFalse(titles.contains(((com.zenviren.fjtraval.bean.NewsBean) second.getItem(0)).id));

		// The first item opens WebActivity with a URL ending in its newsId, n1.
		adapter.getView(0, null, list).performClick();
		Intent article = AppRunner.nextIntent();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getStringExtra("KEY_WEB_URL").endsWith("newsDetail&newsId=n1"));
	}

	/**
	 * Depth-first, adding NewsList views in child order without descending into them.
	 */
	static void collect(View v, List<NewsList> found) {
		if (v instanceof NewsList) {
			found.add((NewsList) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	@Test
	public void cityBusOpensTheCitysPageClosesOnBackAndHandsOnPayment() throws Exception {
		Set<String> urls = new HashSet<String>();
		// Ten cached cities, null included, must give nine distinct URLs, so exactly two entries
		// share one page.
		String[] cities = { null, "福州", "厦门", "泉州", "漳州", "莆田", "南平", "三明", "宁德", "龙岩" };
		for (String city : cities) {
			app.setCachedCity(city);
			urls.add(shadowOf(web(open(ZSGJActivity.class))).getLastLoadedUrl());
		}
		assertEquals(9, urls.size());
		app.setCachedCity("厦门");
		Activity bus = open(ZSGJActivity.class);
		WebView page = web(bus);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("xm"));

		installPayPlugin();
		((TMBaseActivity) bus).startUnionPay("T1");
		Intent pay = AppRunner.nextIntent();
		assertEquals("T1", pay.getStringExtra("tn"));
		shadowOf(bus).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("javascript:returnToMerchant('success')", shadowOf(page).getLastLoadedUrl());

		// A finished page whose URL carries a #url: fragment naming backAction closes the screen.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl() + "#url:{\"serviceName\":\"backAction\"}");
		assertTrue(bus.isFinishing());
	}

	@Test
	public void coachPagePaysThroughThePluginOrOffersToInstallIt() throws Exception {
		Activity coach = open(KYActivity.class);
		WebView page = web(coach);
		// The page exposes a payment bridge whose clickOnAndroid carries JavascriptInterface; it
		// is invoked by reflection, as JavaScript would call it.
		Object bridge = shadowOf(page).getJavascriptInterface("payment");
		Method pay = bridge.getClass().getMethod("clickOnAndroid", String.class);
		pay.setAccessible(true);
		assertTrue(pay.isAnnotationPresent(JavascriptInterface.class));
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);

		// Without the plugin the bridge shows InstallDialog; after installPayPlugin the same call
		// starts an activity in PAY_PACKAGE.
		pay.invoke(bridge, "T2");
		assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
		installPayPlugin();
		pay.invoke(bridge, "T2");
		assertEquals(TMBaseActivity.PAY_PACKAGE, AppRunner.nextIntent().getComponent().getPackageName());
	}

	@Test
	public void webPageLoadsItsUrlAndGoesBack() throws Exception {
		Activity web = AppRunner.start(new Intent(app, WebActivity.class).putExtra("KEY_WEB_URL", "http://203.0.113.1:9999/ZSJT/NewsHttp.do?method=newsDetail&newsId=n1")
				.putExtra("KEY_WEB_TITLE", "资讯标题"));
		WebView page = (WebView) web.findViewById(R.id.webview);
		// Title and URL come from the KEY_WEB_TITLE and KEY_WEB_URL extras.
		assertEquals("资讯标题", ((TextView) web.findViewById(R.id.navtitle)).getText().toString());
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("newsId=n1"));
		// Two history entries let back go to the previous page: goBack runs once and the screen
		// stays open.
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://203.0.113.1:9999/ZSJT/NewsHttp.do?method=newsDetail&newsId=n2");
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(web.isFinishing());
	}

	@Test
	public void testScreensListPayAndDownload() throws Exception {
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// The default handler is replaced by a recorder before the screen opens, so the handler
		// the screen installs can be seen passing a crash on.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		Activity test = open(TestActivity.class);
		// a crash is printed and passed on, so the process still ends
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		// Exactly one throwable reached the recorder.
		assertEquals(1, passedOn.size());
		// nothing to show before a download
		test.findViewById(R.id.btn_test5).performClick();
		// btn_test2 opens a paging list showing 20 items plus a footer.
		test.findViewById(R.id.btn_test2).performClick();
		Activity list = AppRunner.start(AppRunner.nextIntent());
		final ListView lv = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 21);
		// the footer loads the next pages: all 105 items, from the first
		final View footer = list.findViewById(R.id.lay_foot_aloadlist);
		// Each footer tap must add rows; pages hold 20 items from start 0, so 106 rows is 105
		// items plus the footer, and item 104 reads start:100 i:4.
		while (lv.getAdapter().getCount() < 106) {
			final int shown = lv.getAdapter().getCount();
			footer.performClick();
			TestSupport.waitFor(() -> lv.getAdapter().getCount() > shown);
		}
		assertEquals("start:0 i:0", lv.getAdapter().getItem(0));
		assertEquals("start:100 i:4", lv.getAdapter().getItem(104));

		// btn_test3 without the plugin shows InstallDialog.
		test.findViewById(R.id.btn_test3).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);

		test.findViewById(R.id.btn_test1).performClick();
		// btn_test1 downloads Androidlib.zip into getDownloadFilePath(2); once the file exists,
		// btn_test5 is tapped again.
		final File file = new File(app.getDownloadFilePath(2), "Androidlib.zip");
		TestSupport.waitFor(() -> file.exists());
		test.findViewById(R.id.btn_test5).performClick();
	}
}
