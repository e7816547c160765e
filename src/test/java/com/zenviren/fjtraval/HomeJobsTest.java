/*
 * Robolectric tests of the way into the app and of the home screen. They cover the splash's update
 * offer and its download, an ignored version not coming back, city choice and weather with and
 * without a location fix, the server's menu order, the screens its tiles open and their usage
 * counts, menu scrolling, the settings popup and the settings screen. AppRunner supplies
 * launching, screen-to-screen steps and the replacement server. dialog() waits for a dialog of a
 * given type because the app shows its dialogs after asynchronous work.
 */
package com.zenviren.fjtraval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renverix.base.TestSupport;
import com.zenviren.fjtraval.activity.AboutUsActivity;
import com.zenviren.fjtraval.activity.ChooseCityActivity;
import com.zenviren.fjtraval.activity.KYActivity;
import com.zenviren.fjtraval.activity.MainActivity;
import com.zenviren.fjtraval.activity.MapActivity;
import com.zenviren.fjtraval.activity.NewsActivity;
import com.zenviren.fjtraval.activity.PortTicketActivity;
import com.zenviren.fjtraval.activity.RentActivity;
import com.zenviren.fjtraval.activity.RepaireActivity;
import com.zenviren.fjtraval.activity.SetRouteActivity;
import com.zenviren.fjtraval.activity.SettingActivity;
import com.zenviren.fjtraval.activity.TrainingActivity;
import com.zenviren.fjtraval.activity.TravelActivity;
import com.zenviren.fjtraval.activity.UserActivity;
import com.zenviren.fjtraval.activity.WebActivity;
import com.zenviren.fjtraval.activity.ZSGJActivity;
import com.zenviren.fjtraval.dlg.UpdateDialog;
import com.zenviren.fjtraval.dlg.UpdateProgressDialog;
import com.zenviren.fjtraval.util.ShareManager;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();

	static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
		// The latest dialog can still be an earlier one, or already dismissed, so both its type
		// and its showing state are checked.
		TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startGoesFromSplashToHomeWithTheLocatedCity() throws Exception {
		// home() launches the manifest's launcher and then brings up the screen that it starts.
		Activity home = AppRunner.home();
		assertTrue(home instanceof MainActivity);
		assertEquals("福州", app.getCachedCity());
	}

	@Test
	public void updateDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
		// The splash screen offers the update before going on to home.
		AppRunner.launch();
		UpdateDialog update = dialog(UpdateDialog.class);
		update.findViewById(R.id.btn_update).performClick();
		UpdateProgressDialog progress = dialog(UpdateProgressDialog.class);
		Intent install;
		// Other screens may start while the download runs, so intents are skipped until the
		// installer's view intent appears.
		do {
			install = AppRunner.nextIntent();
		} while (!Intent.ACTION_VIEW.equals(install.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package name carries version 2, the same version the ignore test below finds stored.
		assertTrue(install.getData().getPath().endsWith("fjtraval-2.apk"));
		// the installer may read the package, and no other app may change it
		Set<PosixFilePermission> rights = Files.getPosixFilePermissions(Paths.get(install.getData().getPath()));
		assertTrue(rights.contains(PosixFilePermission.OTHERS_READ));
		assertFalse(rights.contains(PosixFilePermission.OTHERS_WRITE));
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_percent)).getText().toString());
		// At 100% the progress dialog has closed itself.
		assertFalse(progress.isShowing());
	}

	@Test
	public void anIgnoredVersionIsNotOfferedAgain() throws Exception {
		Activity splash = AppRunner.launch();
		UpdateDialog update = dialog(UpdateDialog.class);
		((CheckBox) update.findViewById(R.id.cbx_ignore)).setChecked(true);
		update.findViewById(R.id.btn_cancel).performClick();
		// Ignoring and cancelling stores the offered version 2 under this key, and the splash then
		// moves on to home.
		assertEquals(2, app.getGlobalPreManager().getInt("SP_KEY_CHECK_VERSION", -1));
		AppRunner.next(splash);

		// Only dialogs shown after this count belong to the second start, so earlier ones are
		// skipped in the loop.
		int shown = ShadowDialog.getShownDialogs().size();
		AppRunner.home();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			assertFalse(d instanceof UpdateDialog);
		}
	}

	Activity chooseCity(Activity home, int index) throws Exception {
		Intent intent = AppRunner.nextIntent();
		// Without a city, home opens the city chooser, and this fails at once if it opened
		// anything else.
		assertEquals(ChooseCityActivity.class.getName(), intent.getComponent().getClassName());
		Activity choose = AppRunner.start(intent);
		GridView grid = (GridView) choose.findViewById(R.id.grid_city);
		// Clicks the grid cell as the user would, then returns the chooser's result to home.
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
		AppRunner.returnTo(home, intent, choose);
		return home;
	}

	@Test
	public void withoutAFixTheChosenCityGetsItsWeatherAndThePopupChangesIt() throws Exception {
		// An empty location means no fix, so home asks for a city.
		final Activity home = AppRunner.homeAt("");
		chooseCity(home, 8);
		assertEquals("宁德", app.getCachedCity());
		final TextView weather = (TextView) home.findViewById(R.id.tv_weather);
		TestSupport.waitFor(() -> "小雨".equals(weather.getText().toString()));

		home.findViewById(R.id.lay_set).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The popup's change-city entry opens the same chooser again.
		popup.getContentView().findViewById(R.id.btn_changecity).performClick();
		chooseCity(home, 1);
		TestSupport.waitFor(() -> "晴".equals(weather.getText().toString()));
		assertEquals("厦门", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("较适宜洗车", ((TextView) home.findViewById(R.id.wash_car)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tv_weather_fail).getVisibility());
	}

	@Test
	public void aLocatedPlaceWithoutWeatherShowsTheFailureView() throws Exception {
		// A fix at a place the server has no weather for shows the failure view instead of the
		// weather details.
		final Activity home = AppRunner.homeAt("31.2304,121.4737,上海");
		TestSupport.waitFor(() -> home.findViewById(R.id.tv_weather_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.lay_weather_info).getVisibility());
	}

	/** The tile at row, column of the server's menu. */
	static ViewGroup tile(Activity home, int row, int column) {
		// The menu's first child holds one child per row, and each row holds one tile per column.
		ViewGroup table = (ViewGroup) ((ViewGroup) home.findViewById(R.id.lay_menulist)).getChildAt(0);
		return (ViewGroup) ((ViewGroup) table.getChildAt(row)).getChildAt(column);
	}

	/** Home, once the server's menu for the city has replaced the default one. */
	static Activity homeWithTheServersMenu() throws Exception {
		final Activity home = AppRunner.home();
		// most used first: 汽车维修
		TestSupport.waitFor(() -> home.findViewById(R.id.lay_fix) instanceof ViewGroup && tile(home, 0, 0).getId() == R.id.lay_fix);
		return home;
	}

	@Test
	public void eachTileOfTheServersMenuOpensItsScreenAndIsCounted() throws Exception {
		final Activity home = homeWithTheServersMenu();
		// the web entry, least used, is last: its icon from the server, its page in WebActivity
		final ImageView icon = (ImageView) tile(home, 3, 0).getChildAt(0);
		// Waits until the icon's bitmap is 24 pixels wide, the size the test expects of the icon
		// loaded from the server.
		TestSupport.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 24);
		assertEquals("出行公告", ((TextView) tile(home, 3, 0).getChildAt(1)).getText().toString());
		tile(home, 3, 0).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("出行公告", web.getStringExtra("KEY_WEB_TITLE"));
		assertTrue(web.getStringExtra("KEY_WEB_URL").endsWith("newsId=n1"));
		// back on the home screen, the server's menu stays
		AppRunner.returnTo(home, web, AppRunner.start(web));
		assertEquals(R.id.lay_fix, tile(home, 0, 0).getId());
		// Each tile id paired with the screen its click must start; both highway and traffic tiles
		// start the map screen.
		Object[][] tiles = { { R.id.lay_zsgj, ZSGJActivity.class }, { R.id.lay_zsky, KYActivity.class },
				{ R.id.lay_zsgs, MapActivity.class }, { R.id.lay_zslk, MapActivity.class }, { R.id.lay_ljgh, SetRouteActivity.class },
				{ R.id.lay_zszx, NewsActivity.class }, { R.id.lay_fix, RepaireActivity.class }, { R.id.lay_rent, RentActivity.class },
				{ R.id.lay_travel, TravelActivity.class }, { R.id.lay_training, TrainingActivity.class },
				{ R.id.lay_share, PortTicketActivity.class }, { R.id.lay_about, MapActivity.class } };
		for (Object[] tile : tiles) {
			home.findViewById((Integer) tile[0]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
			// The highway tile tells the map screen to show highways.
			if ((Integer) tile[0] == R.id.lay_zsgs) {
				assertTrue(intent.getBooleanExtra("flag_highway", false));
			}
		}
		assertEquals(1, home.getSharedPreferences("share", 0).getInt("jt001", 0));
		assertEquals(1, home.getSharedPreferences("share", 0).getInt("m13", 0));
		// 13 counts, one per tile clicked in this test: the twelve in the loop plus the web tile
		// clicked earlier.
		assertEquals(13, home.getSharedPreferences("share", 0).getAll().size());
	}

	@Test
	public void theMenuScrollsToItsLastRow() throws Exception {
		Activity home = homeWithTheServersMenu();
		View last = tile(home, 3, 0);
		Rect shown = new Rect();
		ScrollView menu = (ScrollView) home.findViewById(R.id.lay_menulist).getParent();
		// Asks to scroll by the full content height; the scroll view stops at its lowest position.
		menu.scrollTo(0, menu.getChildAt(0).getHeight());
		assertTrue(last.getGlobalVisibleRect(shown));
		// The visible part being as tall as the tile means the last row is shown whole.
		assertEquals(last.getHeight(), shown.height());
	}

	@Test
	public void thePopupSharesShowsAboutAndTheUser() throws Exception {
		Activity home = AppRunner.home();
		home.findViewById(R.id.lay_set).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// With no stored name, the popup names the user as a guest.
		assertEquals("游客", ((TextView) popup.findViewById(R.id.tv_user)).getText().toString());

		popup.findViewById(R.id.tv_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share entry wraps its send intent in a chooser, so the text is read from the inner
		// intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("出行"));

		popup.findViewById(R.id.tv_about).performClick();
		Activity about = AppRunner.start(shadowOf(home).getNextStartedActivity());
		assertTrue(((TextView) about.findViewById(R.id.zc_2)).getText().toString().contains("1.0"));

		popup.findViewById(R.id.tv_user).performClick();
		assertEquals(UserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ShareManager.setValue(app, "name", "张三");
		// A fresh home screen builds a new popup, which reads the name stored just before.
		AppRunner.start(new Intent(app, MainActivity.class)).findViewById(R.id.lay_set).performClick();
		popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("张三", ((TextView) popup.findViewById(R.id.tv_user)).getText().toString());
	}

	@Test
	public void settingEntriesShareShowAboutAndCheckForUpdates() throws Exception {
		// Starting the settings screen directly skips launch(), so the server is set up here.
		AppRunner.server();
		Activity setting = AppRunner.start(new Intent(app, SettingActivity.class));
		setting.findViewById(R.id.lay_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(setting).getNextStartedActivity().getAction());
		setting.findViewById(R.id.lay_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.lay_update).performClick();
		assertNotNull(dialog(UpdateDialog.class));
	}
}
