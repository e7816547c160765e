/*
 * Robolectric tests that drive the map screens end to end: each test starts activities through
 * AppRunner, clicks views by id, follows the intent each click starts, and asserts on the
 * BaiduMap's status, markers, popup window and info window. The helpers map, markers and popup
 * read that state out of an activity, and waitFor polls until asynchronous results arrive, so
 * assertions run only once markers or list rows are present. openMap blocks until
 * CommonContacts.my_location is set and the map is centred on HERE's latitude, so tests that start
 * from it can rely on the first fix. Two tests clear the static my_location first, so they do not
 * inherit a fix.
 */
package com.zenviren.fjtraval;

import static com.zenviren.fjtraval.AppRunner.click;
import static com.zenviren.fjtraval.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.renverix.base.TestSupport;
import com.zenviren.fjtraval.activity.BusLineActivity;
import com.zenviren.fjtraval.activity.MapActivity;
import com.zenviren.fjtraval.activity.NavigationMainActivity;
import com.zenviren.fjtraval.activity.RouteResultActivity;
import com.zenviren.fjtraval.activity.SetRouteActivity;
import com.zenviren.fjtraval.activity.TrafficInfoActivity;
import com.zenviren.fjtraval.bean.RouteRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * Position the first fix is expected at: openMap and the locate test wait for the map target's
	 * latitude to equal it exactly, and it is also the start coordinate checked for routes planned
	 * from home.
	 */
	static final LatLng HERE = new LatLng(26.0745, 119.2965);

	/**
	 * Cast so setUp can call setCachedCity and so the tests can build intents against it.
	 */
	TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRunner.server();
		app.setCachedCity("福州");
	}

	/**
	 * Every map-reading helper and test goes through this lookup of R.id.bmapView; a screen
	 * without that view makes getMap throw a NullPointerException.
	 */
	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Keeps only the Marker overlays, in overlay order, so counts ignore lines and other overlays,
	 * and get(0) is the first marker placed.
	 */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	static View popup(Activity a) {
		// The most recent popup the application showed, so after a marker click it is that
		// marker's popup; before any popup it is null and this throws.
		return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The map with its first position fix. */
	Activity openMap(Intent intent) throws Exception {
		final Activity map = AppRunner.start(intent);
		// Exact equality on latitude, so the map must be centred on HERE itself and not merely
		// near it.
		TestSupport.waitFor(() -> CommonContacts.my_location != null && HERE.latitude == map(map).getMapStatus().target.latitude);
		return map;
	}

	Activity openMap() throws Exception {
		return openMap(new Intent(app, MapActivity.class));
	}

	@Test
	public void trafficAndHighwayTilesOpenTheMapWithThem() throws Exception {
		Activity home = AppRunner.home();
		click(home, R.id.lay_zslk);
		// The traffic tile's screen opens with traffic shown, and each btn_traffic tap toggles it.
		Activity traffic = AppRunner.start(shadowOf(home).getNextStartedActivity());
		assertTrue(map(traffic).isTrafficEnabled());
		click(traffic, R.id.btn_traffic);
		assertFalse(map(traffic).isTrafficEnabled());
		click(traffic, R.id.btn_traffic);
		assertTrue(map(traffic).isTrafficEnabled());

		click(home, R.id.lay_zsgs);
		final Activity highway = AppRunner.start(shadowOf(home).getNextStartedActivity());
		// The highway screen adds its markers asynchronously; the wait fixes the count at the two
		// rows expected below.
		TestSupport.waitFor(() -> markers(map(highway)).size() == 2);
		eachMarkerOpensTrafficDetails(map(highway), "G70福银高速 缓行  K10~K15", "沈海高速泉州段养护 养护作业，占用一条车道  K2080");
	}

	/** Each marker's tap opens 路况详情, showing one of the texts (road, condition, station, place). */
	static void eachMarkerOpensTrafficDetails(BaiduMap map, String... texts) throws Exception {
		// One line per marker, in marker order, joining road name, condition, station and place
		// with single spaces; an empty station leaves two spaces, as in "G70福银高速 缓行  K10~K15".
		List<String> shown = new ArrayList<String>();
		for (Marker marker : markers(map)) {
			map.performMarkerClick(marker);
			// Each marker tap must start TrafficInfoActivity, which is started here so its text
			// fields can be read.
			Activity info = AppRunner.start(AppRunner.nextIntent());
			assertTrue(info instanceof TrafficInfoActivity);
			shown.add(((TextView) info.findViewById(R.id.road_name)).getText() + " " + ((TextView) info.findViewById(R.id.road_condition)).getText()
					+ " " + ((TextView) info.findViewById(R.id.between_station)).getText() + " " + ((TextView) info.findViewById(R.id.between_location)).getText());
		}
		// Ordered comparison: texts must follow the map's marker order, and a marker count other
		// than texts.length fails too.
		assertEquals(java.util.Arrays.asList(texts), shown);
	}

	@Test
	public void myPositionCentresTheMapAndZoomKeepsItsLimits() throws Exception {
		final Activity a = openMap();
		final BaiduMap map = map(a);
		// A freshly opened map starts at zoom level 14.
		assertEquals(14f, map.getMapStatus().zoom, 0);
		// Moving the map away first makes the wait below prove that locate_myposition re-centres
		// it.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(24.48, 118.1)));
		click(a, R.id.locate_myposition);
		TestSupport.waitFor(() -> HERE.latitude == map.getMapStatus().target.latitude);
		// Twenty taps run past the zoom range: zoomin must end disabled above zoom 18, and twenty
		// zoom-outs must disable zoomout at or below 4.
		for (int i = 0; i < 20; i++) {
			click(a, R.id.zoomin);
		}
		assertFalse(a.findViewById(R.id.zoomin).isEnabled());
		assertTrue(map.getMapStatus().zoom > 18);
		for (int i = 0; i < 20; i++) {
			click(a, R.id.zoomout);
		}
		assertFalse(a.findViewById(R.id.zoomout).isEnabled());
		assertTrue(map.getMapStatus().zoom <= 4);
	}

	@Test
	public void nearbyServicesShowDetailsLocateAndRoute() throws Exception {
		final Activity a = openMap();
		final BaiduMap map = map(a);
		click(a, R.id.map_near);
		assertEquals(View.VISIBLE, a.findViewById(R.id.up_bottom_menu).getVisibility());
		// Each category tap must put at least one marker down before the next; the last one,
		// car_fix, settles at exactly two.
		for (int category : new int[] { R.id.car_rent, R.id.travel_rent, R.id.car_training, R.id.car_fix }) {
			click(a, category);
			TestSupport.waitFor(() -> markers(map).size() > 0);
		}
		TestSupport.waitFor(() -> markers(map).size() == 2);
		Marker store = markers(map).get(0);
		// A marker tap opens a popup naming the store; to_info, find_route and guide are buttons
		// inside that popup.
		map.performMarkerClick(store);
		View pop = popup(a);
		assertEquals("鼓楼汽车维修中心", ((TextView) pop.findViewById(R.id.name)).getText().toString());

		pop.findViewById(R.id.to_info).performClick();
		Intent detailIntent = AppRunner.nextIntent();
		Activity detail = AppRunner.start(detailIntent);
		assertEquals("福州市鼓楼区五四路88号", ((TextView) detail.findViewById(R.id.company_address)).getText().toString());
		assertEquals("0591-87000001", ((TextView) detail.findViewById(R.id.company_phone)).getText().toString());
		assertEquals("一类", ((TextView) detail.findViewById(R.id.company_level)).getText().toString());
		// company_locate finishes the detail screen with a result; returnTo delivers it to the
		// map, which must then centre on the store's own latitude.
		click(detail, R.id.company_locate);
		AppRunner.returnTo(a, detailIntent, detail);
		assertEquals(store.getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);

		map.performMarkerClick(markers(map).get(0));
		popup(a).findViewById(R.id.find_route).performClick();
		Intent route = AppRunner.nextIntent();
		assertEquals(RouteResultActivity.class.getName(), route.getComponent().getClassName());
		// The route result receives the store's position as Lat_end.
		assertEquals(store.getPosition().longitude, ((LatLng) route.getParcelableExtra("Lat_end")).longitude, 1e-9);
	}

	/**
	 * Opens the search screen the last click started, types keyword, waits for more than pick rows
	 * and taps row pick. With from given, returnTo hands the result back to from; with null the
	 * caller reads the next intent itself, as the bus line test does.
	 */
	Activity search(Activity from, String keyword, int pick) throws Exception {
		Intent intent = AppRunner.nextIntent();
		final Activity poi = AppRunner.start(intent);
		((TextView) poi.findViewById(R.id.etx_poisearch)).setText(keyword);
		final ListView list = (ListView) poi.findViewById(R.id.list_poi);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > pick);
		// Row pick is passed as both position and id.
		list.performItemClick(list, pick, pick);
		if (from != null) {
			AppRunner.returnTo(from, intent, poi);
		}
		return poi;
	}

	@Test
	public void aSearchedPlaceIsMarkedAndCanBeDragged() throws Exception {
		Activity a = openMap();
		click(a, R.id.poi_search);
		search(a, "鼓楼", 0);
		assertEquals("鼓楼汽车维修中心", ((TextView) a.findViewById(R.id.poi_search)).getText().toString());
		Marker place = markers(map(a)).get(0);
		// Latitude of the first search result; the drag must then move this same marker object to
		// the drop point.
		assertEquals(26.0820, place.getPosition().latitude, 1e-9);
		map(a).performMarkerDrag(place, new LatLng(26.09, 119.31));
		assertEquals(26.09, place.getPosition().latitude, 1e-9);
	}

	@Test
	public void trafficIncidentsOpenTheirDetails() throws Exception {
		Activity a = openMap();
		final BaiduMap map = map(a);
		// btn_unnormal shows two incident markers; the second text keeps the line break held in
		// its condition.
		click(a, R.id.btn_unnormal);
		TestSupport.waitFor(() -> markers(map).size() == 2);
		eachMarkerOpensTrafficDetails(map, "G15沈海高速 拥堵  K1920~K1932", "五一路施工 道路施工，\n请绕行  五一中路与古田路口");
	}

	@Test
	public void routesArePlannedSteppedAndKeptInTheHistory() throws Exception {
		Activity a = openMap();
		click(a, R.id.map_route);
		Intent setIntent = AppRunner.nextIntent();
		final Activity set = AppRunner.start(setIntent);
		click(set, R.id.end_position);
		Intent poi = AppRunner.nextIntent();
		Activity mine = AppRunner.start(poi);
		click(mine, R.id.layout_mylocate);
		AppRunner.returnTo(set, poi, mine);
		// With my own location picked as the end, planning starts a result screen that shows the
		// toast 抱歉，未找到结果.
		click(set, R.id.btn_search_route);
		AppRunner.start(AppRunner.nextIntent());
		toast("抱歉，未找到结果");

		click(set, R.id.end_position);
		search(set, "台江", 0);
		assertEquals("台江快修店", ((TextView) set.findViewById(R.id.end_position)).getText().toString());
		click(set, R.id.btn_search_route);
		final Activity car = AppRunner.start(AppRunner.nextIntent());
		// Waits for the plan popup with its third plan; the title then reads minutes and
		// kilometres separated by two spaces.
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && popup(car).findViewById(R.id.plan_3) != null);
		assertTrue(((TextView) popup(car).findViewById(R.id.navigation_title)).getText().toString().matches("\\d+分钟  \\d+公里"));
		// next and pre step through the current plan's segments in the info window, so next, next,
		// pre lands back on segment 1.
		click(car, R.id.next);
		assertTrue(((TextView) map(car).getInfoWindow().view).getText().toString().startsWith("第1段"));
		click(car, R.id.next);
		click(car, R.id.pre);
		String planOne = ((TextView) map(car).getInfoWindow().view).getText().toString();
		assertTrue(planOne.startsWith("第1段"));
		// plan two's steps, from its first
		popup(car).findViewById(R.id.plan_2).performClick();
		click(car, R.id.next);
		String planTwo = ((TextView) map(car).getInfoWindow().view).getText().toString();
		// Switching plan restarts at segment 1, with text that differs from plan one's.
		assertTrue(planTwo.startsWith("第1段") && !planTwo.equals(planOne));

		// by_bus lists two bus schemes, the first naming 福州1路; by_walk then shows six markers.
		click(car, R.id.by_bus);
		final ListView buses = (ListView) car.findViewById(R.id.lv_bus);
		TestSupport.waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 2);
		assertTrue(((TextView) buses.getAdapter().getView(0, null, buses).findViewById(R.id.tv_item_line)).getText().toString().contains("福州1路"));
		click(car, R.id.by_walk);
		TestSupport.waitFor(() -> markers(map(car)).size() == 6);

		// the history: newest first, and a row plans again
		click(set, R.id.btn_position_change);
		click(set, R.id.btn_search_route);
		AppRunner.nextIntent();
		AppRunner.returnTo(a, setIntent, set);
		Activity again = AppRunner.start(new Intent(app, SetRouteActivity.class));
		ListView history = (ListView) again.findViewById(R.id.lv_record);
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("台江快修店", ((RouteRecord) history.getAdapter().getItem(0)).getStartname());
		// Tapping the second row, the earlier plan to 台江快修店, replans it with that end's name and
		// coordinate.
		history.performItemClick(history, 1, 1);
		Intent replan = AppRunner.nextIntent();
		assertEquals("台江快修店", replan.getStringExtra("endPosition"));
		assertNotNull(replan.getParcelableExtra("Lat_end"));
	}

	@Test
	public void aBusLineResultShowsItsStationsOneByOne() throws Exception {
		Activity a = openMap();
		click(a, R.id.poi_search);
		// With no activity to return to, the line pick's own intent is read next and must open
		// BusLineActivity.
		search(null, "1路", 0);
		Intent lineIntent = AppRunner.nextIntent();
		final Activity line = AppRunner.start(lineIntent);
		assertTrue(line instanceof BusLineActivity);
		// The line shows four markers; next walks them in the info window, 火车站 then 五四北.
		TestSupport.waitFor(() -> markers(map(line)).size() == 4);
		click(line, R.id.next);
		assertEquals("火车站", ((TextView) map(line).getInfoWindow().view).getText().toString());
		click(line, R.id.next);
		assertEquals("五四北", ((TextView) map(line).getInfoWindow().view).getText().toString());
		// leaving the line lets its map go
		AppRunner.returnTo(a, lineIntent, line);
		assertTrue(markers(map(line)).isEmpty());
	}

	@Test
	public void navigationShowsTheEndsAndTheInstructions() throws Exception {
		Activity a = openMap();
		final BaiduMap map = map(a);
		click(a, R.id.car_fix);
		TestSupport.waitFor(() -> markers(map).size() == 2);
		map.performMarkerClick(markers(map).get(0));
		popup(a).findViewById(R.id.guide).performClick();
		final Activity nav = AppRunner.start(AppRunner.nextIntent());
		assertTrue(nav instanceof NavigationMainActivity);
		// The guide title joins the two ends with an arrow: 福建省福州市 as start and the store's
		// address as end.
		assertEquals("福建省福州市 → 福州市鼓楼区五四路88号", ((TextView) nav.findViewById(R.id.navtitle)).getText().toString());
		final TextView step = (TextView) nav.findViewById(R.id.tv_title);
		// Instructions arrive asynchronously; next then moves on to segment 2.
		TestSupport.waitFor(() -> step.getText().toString().startsWith("第1段"));
		click(nav, R.id.next);
		assertTrue(step.getText().toString().startsWith("第2段"));

		// A route result started directly with both ends named must pass those names on to
		// navigation.
		Intent route = new Intent(app, RouteResultActivity.class).putExtra("flag", "0").putExtra("Lat_start", HERE)
				.putExtra("Lat_end", new LatLng(26.06, 119.31)).putExtra("startPosition", "我的位置").putExtra("endPosition", "台江快修店");
		final Activity result = AppRunner.start(route);
		assertEquals("我的位置 → 台江快修店", navigationTitle(result));
	}

	/** The title of the navigation that a route result's 导航 starts. */
	String navigationTitle(final Activity result) throws Exception {
		// Waits for the plan popup to hold both guide and plan_1, taps guide, and reads the title
		// of the navigation screen it starts.
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && popup(result).findViewById(R.id.guide) != null
				&& popup(result).findViewById(R.id.plan_1) != null);
		popup(result).findViewById(R.id.guide).performClick();
		return ((TextView) AppRunner.start(AppRunner.nextIntent()).findViewById(R.id.navtitle)).getText().toString();
	}

	@Test
	public void routeFromHomeStartsAtTheStartsFixAndNavigationNamesItsEnds() throws Exception {
		// Clearing the static fix means the result's Lat_start of HERE must come from a new fix.
		CommonContacts.my_location = null;
		Activity home = AppRunner.home();
		click(home, R.id.lay_ljgh);
		Activity set = AppRunner.start(AppRunner.nextIntent());
		click(set, R.id.end_position);
		search(set, "台江", 0);
		click(set, R.id.btn_search_route);
		final Activity result = AppRunner.start(AppRunner.nextIntent());
		assertEquals(HERE.latitude, ((LatLng) result.getIntent().getParcelableExtra("Lat_start")).latitude, 1e-9);
		assertEquals("我的位置 → 台江快修店", navigationTitle(result));
	}

	@Test
	public void withoutAFixARouteBetweenTwoPickedPlacesIsPlanned() throws Exception {
		CommonContacts.my_location = null;
		Activity home = AppRunner.homeAt("");
		click(home, R.id.lay_ljgh);
		Activity set = AppRunner.start(AppRunner.nextIntent());
		// 我的位置 has no coordinate yet
		click(set, R.id.end_position);
		search(set, "台江", 0);
		click(set, R.id.btn_search_route);
		// With 我的位置 still lacking a coordinate, planning is refused with a toast instead of
		// starting a screen.
		assertEquals("无法确定起点或终点的位置", ShadowToast.getTextOfLatestToast());
		click(set, R.id.start_position);
		Activity back = AppRunner.start(AppRunner.nextIntent());
		// btn_back on the start picker finishes it.
		click(back, R.id.btn_back);
		assertTrue(back.isFinishing());
		click(set, R.id.start_position);
		search(set, "鼓楼", 0);
		click(set, R.id.end_position);
		search(set, "台江", 0);
		click(set, R.id.btn_search_route);
		// Two picked places are enough to plan, and the result carries the picked start name.
		Intent result = AppRunner.nextIntent();
		assertEquals("鼓楼汽车维修中心", result.getStringExtra("startPosition"));

		// a service point's route and guide need the fix too
		System.setProperty(LocationClient.PROPERTY, "");
		try {
			Activity a = AppRunner.start(new Intent(app, MapActivity.class));
			final BaiduMap map = map(a);
			// The map is centred on HERE by hand before the category loads.
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(HERE));
			click(a, R.id.car_fix);
			TestSupport.waitFor(() -> markers(map).size() == 2);
			for (int button : new int[] { R.id.find_route, R.id.guide }) {
				map.performMarkerClick(markers(map).get(0));
				popup(a).findViewById(button).performClick();
				assertEquals("未能获取当前位置", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			System.clearProperty(LocationClient.PROPERTY);
		}
	}
}
