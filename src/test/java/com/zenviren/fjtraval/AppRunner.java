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

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;

/**
 * The host's part: the replacement server on 127.0.0.1 as the device's proxy, the device's
 * position, the manifest's launcher started, and the screens the app starts brought up.
 */
public class AppRunner {

	public static ReplacementServer server;

	public static synchronized ReplacementServer server() throws Exception {
		if (server == null) {
			server = new ReplacementServer(0);
		}
		System.setProperty(LocationClient.PROPERTY, "26.0745,119.2965,福州");
		return server.asProxy();
	}

	/** Starts the launcher activity the manifest names. */
	public static Activity launch() throws Exception {
		server();
		TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Brings up the screen that from started next, once it has started one. */
	public static Activity next(final Activity from) throws Exception {
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** From the launcher through the splash to the home screen. */
	public static Activity home() throws Exception {
		return next(launch());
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
