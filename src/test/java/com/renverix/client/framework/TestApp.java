/*
 * Application for the framework's own tests. It fixes the base request URL, returns whatever
 * location manager a test placed in the static field, and keeps capture, temp and download paths
 * under the cache directory.
 */
package com.renverix.client.framework;

import com.renverix.client.framework.locate.ILocationManager;

/** An application of the framework for its own tests; the app's is TMApplication. */
public class TestApp extends AFApplication {

	public static ILocationManager locationManager;

	@Override
	public String getBaseRequestUrl() {
		return "http://203.0.113.1:9999/ZSJT/NewsHttp.do";
	}

	@Override
	protected ILocationManager createLocateManager() {
		return locationManager;
	}

	@Override
	public String getCaptureFolder() {
		return getCacheDir() + "/capture";
	}

	/**
	 * The type argument is ignored, so every type gets the same path.
	 */
	public String getTempFilePath(int type) {
		return getCacheDir() + "/temp";
	}

	public String getDownloadFilePath(int type) {
		return getCacheDir() + "/files";
	}
}
