package com.zenviren.fjtraval;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.renverix.base.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: mvn -q test -Dtest=StartApp. Prints each screen reached and where its
 * picture went.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// the native graphics look up their classes on this thread before a worker decodes a picture
		BitmapFactory.decodeFile("stubs/server/data/files/upload/news/n1.png");
		System.setProperty(LocationClient.PROPERTY, "26.0745,119.2965,福州");
		Activity splash = AppRunner.launch();
		System.out.println("started " + splash.getClass().getSimpleName() + " → " + AppRunner.picture(splash, "1-splash"));
		final Activity home = AppRunner.next(splash);
		final TextView weather = (TextView) home.findViewById(R.id.tv_weather);
		TestSupport.waitFor(() -> weather.getText().length() > 0);
		final ViewGroup pager = (ViewGroup) home.findViewById(R.id.vp).findViewById(R.id.vp_content);
		TestSupport.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 64);
		System.out.println("reached " + home.getClass().getSimpleName() + ": " + ((TextView) home.findViewById(R.id.tv_city)).getText()
				+ " " + weather.getText() + " → " + AppRunner.picture(home, "2-home"));
	}
}
