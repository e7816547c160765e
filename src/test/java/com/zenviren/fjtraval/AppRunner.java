package com.zenviren.fjtraval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.location.LocationClient;
import com.renverix.base.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/**
 * The host's part: the replacement server on 127.0.0.1 as the device's proxy, the manifest's
 * launcher started, and the screens the app starts brought up.
 */
public class AppRunner {

	public static ReplacementServer server;

	public static synchronized ReplacementServer server() throws Exception {
		if (server == null) {
			server = new ReplacementServer(0);
		}
		return server.asProxy();
	}

	/** Starts the launcher activity the manifest names. */
	public static Activity launch() throws Exception {
		server();
		controllers.clear();
		TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Brings up the screen that from started next, once it has started one. */
	public static Activity next(final Activity from) throws Exception {
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** The next screen started, whoever started it. */
	public static Intent nextIntent() throws Exception {
		final android.app.Application app = RuntimeEnvironment.getApplication();
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Hands what child set as its result back to parent, which started it with intent. */
	public static void returnTo(Activity parent, Intent intent, Activity child) {
		controllers.get(parent).pause();
		shadowOf(parent).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controllers.remove(child).pause().stop().destroy();
		controllers.get(parent).resume();
	}

	/** Waits until the latest toast says text. */
	public static void toast(final String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void click(Activity activity, int view) {
		activity.findViewById(view).performClick();
	}

	/** From the launcher through the splash to the home screen. */
	public static Activity home() throws Exception {
		return next(launch());
	}

	/** Home, on a device at location (latitude,longitude,city; empty for no fix). */
	public static Activity homeAt(String location) throws Exception {
		System.setProperty(LocationClient.PROPERTY, location);
		try {
			return home();
		} finally {
			System.clearProperty(LocationClient.PROPERTY);
		}
	}

	/** A picture of the screen, under target/screens. */
	public static File picture(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getWidth(), view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
