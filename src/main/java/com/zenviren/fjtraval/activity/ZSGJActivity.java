/*
 * Hosts a mobile web page chosen by the cached city, in a WebView created in code and set as the
 * whole content. A progress dialog shown at the start is dismissed when a page finishes loading.
 * The page talks back in two ways. It can load a URL whose "#url:" suffix holds JSON, which may
 * close the screen. It can also receive the result of another activity through a JavaScript call.
 */
package com.zenviren.fjtraval.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSGJActivity extends TMBaseActivity {
	private WebView webView;
	private Activity context;
	private ProgressDialog dialog;
	private static final String DEFAULT_URL = "http://0591.mygolbs.com/fzwap_html5/";
	/**
	 * This field is static and shared by all instances. onCreate resets it to the default before
	 * matching, so a city from an earlier visit does not carry over.
	 */
	private static String pageUrl = DEFAULT_URL;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		webView = new WebView(imContext);
		dialog = ProgressDialog.show(context, "提示", "页面加载中，请稍候");
		dialog.setCancelable(true);
		// 未匹配到城市时使用默认地址
		pageUrl = DEFAULT_URL;
		// Compares the cached city name with each supported city; a null or unmatched name keeps
		// the default page.
		if(imContext.getCachedCity()!=null){
			if(imContext.getCachedCity().equals("厦门")){
				pageUrl = "http://0592.shenghuoquan.cn/xmwap_html5/";
			}else if(imContext.getCachedCity().equals("泉州")){
				pageUrl = "http://0595.mygolbs.com/qzwap_html5/";
			}else if(imContext.getCachedCity().equals("漳州")){
				pageUrl = "http://0596.mygolbs.com/zzwap_html5/";
			}else if(imContext.getCachedCity().equals("莆田")){
				pageUrl = "http://0594.mygolbs.com/ptwap_html5/";
			}else if(imContext.getCachedCity().equals("南平")){
				pageUrl = "http://0599.mygolbs.com/npwap_html5/";
			}else if(imContext.getCachedCity().equals("三明")){
				pageUrl = "http://0598.mygolbs.com/smwap_html5/";
			}else if(imContext.getCachedCity().equals("宁德")){
				pageUrl = "http://0593.mygolbs.com/ndwap_html5/";
			}else if(imContext.getCachedCity().equals("龙岩")){
				pageUrl = "http://0597.mygolbs.com/lywap_html5/";
			} 
		}
		WebSettings webSettings=webView.getSettings();
		String databasePath= this.getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(databasePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
				if (url != null) {
					// 页面通过 "#url:" 后的 JSON 通知客户端操作
					int starIndex = url.indexOf("#url:", 6);
					if (starIndex != -1) {
						String newUrl = url.substring(starIndex + 5);
						JSONObject json;
						try {
							// For a suffix whose JSON has serviceName backAction, the screen
							// closes with a slide animation. Any other serviceName is ignored, and
							// JSON that fails to parse is only printed.
							json = new JSONObject(newUrl);
							String serviceName = json.getString("serviceName");
							if ("backAction".equals(serviceName)) {
								context.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		
		webView.loadUrl(pageUrl);
		setContentView(webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned Intent is read for "pay_result". A missing value becomes the text "null"
		// through String.valueOf.
		if (data != null) {
			// 获取支付结果
			String paymentResult = data.getExtras().getString("pay_result");
			MLog.i("uionpay result:" + paymentResult);
			if (currDialog != null) {
				currDialog.dismiss();
			}
			// Backslashes are doubled before quotes are escaped, so the added escape characters
			// are not escaped again. For example, it's becomes it\'s, which keeps the value inside
			// the single-quoted JavaScript string passed to returnToMerchant.
			String escapedResult = String.valueOf(paymentResult).replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:returnToMerchant('" + escapedResult + "')");
		}
	}
}
