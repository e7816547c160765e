// Stand-in for the location SDK's client (a device, not rebuilt): reports fixes on the main thread
// at the position the system property "device.location" gives as "latitude,longitude,city"
// (Fuzhou when unset; none when it is empty), every scan span until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROPERTY = "device.location";
	private static final String DEFAULT = "26.0745,119.2965,福州";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (fix != null) {
					listener.onReceiveLocation(fix);
				}
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** The device's position now; null when it has none. */
	public static BDLocation currentFix() {
		String setting = System.getProperty(PROPERTY, DEFAULT);
		if (setting.isEmpty()) {
			return null;
		}
		String[] parts = setting.split(",");
		String city = parts.length > 2 ? parts[2] : "";
		return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), 30f, city,
				"福建省" + city + "市");
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}


	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
