package com.renverix.base.http;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkinfoParser {

	private static final int TIMEOUT = 20 * 1000;

	/**
	 * A new client on every call, since each task shuts its own client down. It goes through the
	 * device's HTTP proxy (the http.proxyHost and http.proxyPort properties) when one is set.
	 */
	public static DefaultHttpClient getHttpConnector(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
		return client;
	}
}
