/*
 * A debug screen with five buttons. They start a test download, open the list screen, start a
 * payment with a fixed track number, ask the system to uninstall a package, and log the state of
 * the download's files. The activity receives task results and progress through
 * ITaskResultReceiver. trackNo is remembered so foregroundHandleMessage can restart the same
 * payment when MSG_PAYMENT_STARTPAY arrives.
 */
package com.zenviren.fjtraval.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.util.TMDownloadItemFactory;

import java.io.File;

public class TestActivity extends TMBaseActivity implements
		ITaskResultReceiver {
	Button btn_test1;
	Button btn_test2;
	Button btn_test3;
	Button btn_test4;
	Button btn_test5;
	/**
	 * Set by testDownload and read by the fifth button, so it stays null until the first button
	 * has been pressed.
	 */
	DownloadItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_funo_test);

		// 函数式声明异常处理器，打印后交给原来的处理器结束进程
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

					public void uncaughtException(Thread thread, Throwable ex) {
						ex.printStackTrace();
						if (previous != null) {
							previous.uncaughtException(thread, ex);
						}
					}
				});

		btn_test1 = (Button) findViewById(R.id.btn_test1);
		btn_test1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testDownload();
			}
		});

		btn_test2 = (Button) findViewById(R.id.btn_test2);
		btn_test2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this,
						TestListActivity.class);
				startActivity(intent);
			}
		});

		btn_test3 = (Button) findViewById(R.id.btn_test3);
		btn_test3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPayment("201504151131000021092");
			}
		});

		btn_test4 = (Button) findViewById(R.id.btn_test4);
		btn_test4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DELETE with a package: URI asks the system to show the uninstall prompt
				// for that package.
				Uri packageURI = Uri.parse("package:com.unionpay.uppay");
				Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
				startActivity(intent);
			}
		});

		btn_test5 = (Button) findViewById(R.id.btn_test5);
		btn_test5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to show before a download was started.
				if (item == null) {
					return;
				}
				File file = new File(item.getTempPath());
				// Compares the temp file's real size with the item's recorded downloaded length,
				// then shows whether the final local file exists.
				MLog.i(item.getTempPath() + " exist:" + file.exists() + " size:"
						+ (file.exists() ? file.length() : 0) + " item:"
						+ item.getDownloadedLength());
				File localFile = new File(item.getLocalPath());
				MLog.i(item.getLocalPath() + " exist:" + localFile.exists()
						+ " size:" + (localFile.exists() ? localFile.length() : 0));
			}
		});

	}

	private void testDownload() {
		item = TMDownloadItemFactory
				.createUpdateDownloadItem("http://203.0.113.10:9999/ZSJT/upload/khd/Androidlib.zip");
		// The task goes through the inherited taskManager with this activity as receiver, so
		// progress arrives in onProgressChanged.
		TestDownloadTask task = new TestDownloadTask(downloadManager, item);
		taskManager.executeTask(task, this);
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
	}

	@Override
	public void onProgressChanged(AActionTask task, long progress, long max,
			Object attach) {
		MLog.i("进度:" + progress + "-" + max);
	}

	/* uionpay flow begin */
	private String trackNo;

	private final static int MSG_PAYMENT_STARTPAY = 2006;

	/**
	 * Stores the track number before starting so a later MSG_PAYMENT_STARTPAY can retry with it.
	 */
	private void startPayment(String trackNo) {
		this.trackNo = trackNo;
		startUnionPay(trackNo);
	}

	/* uionpay flow end */

	@Override
	protected void foregroundHandleMessage(Message msg) {
		switch (msg.what) {
			case MSG_PAYMENT_STARTPAY: {
				// An empty or unset trackNo means no payment was started, so the message is
				// ignored.
				if (!TextUtils.isEmpty(trackNo)) {
					startPayment(trackNo);
				}
			}
				break;
		}
	}

	/**
	 * 接收支付控件返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result Intent is read; the "pay_result" extra is logged as-is.
		if (data != null) {
			String result = data.getExtras().getString("pay_result");
			MLog.i("uionpay result:" + result);
		}
	}
}
