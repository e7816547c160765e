/*
 * Hosts a web page in a WebView with JavaScript, DOM storage, database storage and an app cache,
 * all kept under the app's private database directory. Links open in the same view, and each page
 * start records its address. Page scripts may call payment.clickOnAndroid, which forwards its data
 * to startUnionPay only while the official page is loaded. The result returns through
 * onActivityResult and is handed to the page's returnToMerchant function.
 */
package com.zenviren.fjtraval.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.TMBaseActivity;

public class KYActivity extends TMBaseActivity {

	private static final String KY_URL = "http://www.transit.example:6390/prisptsweb/html5";
	private static final String KY_DEBUG_URL = "http://www.transit.example:38080/prisptsweb/html5";

	private static final String KY_OFFICIAL_URL = "http://portal.example/html5/index.jsp";
	private WebView webView;
	/**
	 * Written on the UI thread by onPageStarted and read by the JavaScript bridge, which the
	 * WebView calls on another thread; volatile makes the latest address visible there.
	 */
	private volatile String currentUrl;

	/**
	 * Matches scheme and host ignoring case, and the port exactly; Uri.getPort gives -1 when no
	 * port is written, so an address that spells out port 80 is rejected. String.valueOf turns a
	 * missing part into "null" instead of throwing.
	 */
	private boolean isOfficialPage(String url) {
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri official = Uri.parse(KY_OFFICIAL_URL);
		return official.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
				&& official.getHost().equalsIgnoreCase(String.valueOf(page.getHost()))
				&& official.getPort() == page.getPort();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(imContext);
		WebSettings webSettings = webView.getSettings();
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 设置localStorage数据库路径
		webSettings.setDatabasePath(dir);
		// web默认不支持localStorage
		webSettings.setDatabaseEnabled(true);
		// 设置支持DomStorage(同时也开启了LocalStorage)
		webSettings.setDomStorageEnabled(true);
		// 允许AppCache
		webSettings.setAppCacheEnabled(true);
		// 设置AppCache缓存路径 ,与localStorage共享路径
		webSettings.setAppCachePath(dir);
		// 设置缓存模式为LOAD_DEFAULT
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置支持JS
		webSettings.setJavaScriptEnabled(true);
		// 设置WebViewClient

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击连接时不再转到系统浏览器
				view.loadUrl(url);
				// Returning true tells the WebView the load has been handled here.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl = url;
			}
		});

		webView.loadUrl(KY_OFFICIAL_URL);
		setContentView(webView);
		// Page scripts reach this object under the name payment.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String data) {
				if (isOfficialPage(currentUrl)) {
					startUnionPay(data);
				}
			}
		}, "payment");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through the page's history first; the break sits inside the if, so with
			// no history control falls through to the default case.
			if (webView.canGoBack()) {
				webView.goBack();
				flag = true;
				break;
			}
			// 网页无法后退时交给系统处理
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent is handled; any open currDialog is closed, and the pay_result
		// extra is passed as a quoted string argument to the page's returnToMerchant.
		if (null != data) {
			String rs = data.getExtras().getString("pay_result");
			MLog.i("uionpay result:" + rs);
			if (currDialog != null) {
				currDialog.dismiss();
			}
			webView.loadUrl("javascript:returnToMerchant('" + rs + "')");
		}
	}

}
