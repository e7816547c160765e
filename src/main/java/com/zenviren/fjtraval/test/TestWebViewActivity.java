/*
 * Shows a full-screen WebView with JavaScript, DOM storage, web database and app cache enabled,
 * all stored under the app's private "database" directory. It loads a remote page and keeps every
 * link navigation inside the same view. It also exposes an object to page scripts under the name
 * "payment", whose clickOnAndroid shows a toast with the passed text.
 */
package com.zenviren.fjtraval.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenviren.fjtraval.TMBaseActivity;

public class TestWebViewActivity extends TMBaseActivity {

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView mWebView = new WebView(imContext);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String dbPath = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();

		// The same private directory serves as both the database path and the app cache path.
		webSettings.setDatabasePath(dbPath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(dbPath); // 设置缓存路径
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to an external browser.
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				webView.loadUrl(url);
				return true;
			}
		});

		mWebView.loadUrl("http://www.payment-site.example:6390/prisptsweb/html5");
		
		setContentView(mWebView);
		// Only methods annotated with @JavascriptInterface can be called from page scripts, so
		// clickOnAndroid is the sole entry point.
		Object jsInterface = new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clickOnAndroid(String string) {
				imContext.toastMessage("12312314132:" + string);
			}
		};

		mWebView.addJavascriptInterface(jsInterface, "payment");
	}

	@SuppressWarnings("unused")
	public void clickOnAndroid(String string) {

	}
}
