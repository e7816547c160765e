package com.renverix.client.framework.cache;

import com.renverix.base.cache.SimpleLocCache;
import com.renverix.client.framework.AFApplication;

import java.io.File;

/**
 * The HTTP response cache: one file per request id in its own folder under the app's cache
 * folder. An entry older than LIVE_TIME is fetched again.
 */
public class RequestCache extends SimpleLocCache {

	public static final long LIVE_TIME = 30 * 60 * 1000L;

	public RequestCache(AFApplication app) {
		super("requestCache", null, app.getCacheDir() + File.separator + "request", 200, 100, LIVE_TIME);
	}
}
