/*
 * Shows a web page in an embedded WebView. The title and address come from the starting Intent's
 * "KEY_WEB_TITLE" and "KEY_WEB_URL" extras, and a missing or empty title falls back to a fixed
 * label. Links open inside the same view, and the back key walks the page history before leaving
 * the screen.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

public class WebActivity extends TMBaseActivity implements View.OnClickListener {
	
	private WebView webView;
	private View btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String title = getIntent().getStringExtra("KEY_WEB_TITLE");
		if (title == null || title.length() <= 0) {
			title = "掌上资讯";
		}
		
		setContentView(R.layout.activity_news_detail);
		((TextView) findViewById(R.id.navtitle)).setText(title);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings=webView.getSettings();
		String databasePath= this.getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(databasePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("KEY_WEB_URL");
		MLog.i("news url=" + url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Goes back one page while history exists. Only on the first page does the key fall
			// through and close the activity.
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
	public void onClick(View v) {
		finish();
	}
}
