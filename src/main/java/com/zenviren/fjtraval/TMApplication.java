/*
 * Sets up the application: a static instance, an in-memory bitmap cache, the request base URL and
 * file folders, and a location manager backed by the location SDK. As the task result receiver it
 * routes each finished task by class. An update check shows a dialog, an update download opens the
 * installer, and a location fix is stored and starts a weather query. Each class in MESSAGES
 * becomes a chain message with its code, and data from a task that did not complete goes out as
 * null. Screens register themselves weakly as the front screen on resume.
 */
package com.zenviren.fjtraval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renverix.base.cache.SimpleMemCache;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.locate.GetLocationTask;
import com.renverix.client.framework.locate.ILocationManager;
import com.zenviren.fjtraval.activity.WebActivity;
import com.zenviren.fjtraval.bean.CheckUpdatingData;
import com.zenviren.fjtraval.bean.NewsBean;
import com.zenviren.fjtraval.dlg.UpdateDialog;
import com.zenviren.fjtraval.task.AddTicketTask;
import com.zenviren.fjtraval.task.AddTravelerTask;
import com.zenviren.fjtraval.task.CheckUpdateTask;
import com.zenviren.fjtraval.task.DelTicketTask;
import com.zenviren.fjtraval.task.DelTravelerTask;
import com.zenviren.fjtraval.task.EditTicketTask;
import com.zenviren.fjtraval.task.EditTravelerTask;
import com.zenviren.fjtraval.task.EditUserEmailTask;
import com.zenviren.fjtraval.task.EditUserPwdTask;
import com.zenviren.fjtraval.task.QueryMenuTask;
import com.zenviren.fjtraval.task.QueryRepairTask;
import com.zenviren.fjtraval.task.QueryTicketListTask;
import com.zenviren.fjtraval.task.QueryTicketTask;
import com.zenviren.fjtraval.task.QueryWeatherTask;
import com.zenviren.fjtraval.task.RegisteTask;
import com.zenviren.fjtraval.task.ResetPwdTask;
import com.zenviren.fjtraval.task.TicketAddressListTask;
import com.zenviren.fjtraval.task.TravelerListTask;
import com.zenviren.fjtraval.task.UpdateTask;
import com.zenviren.fjtraval.task.UpdateUserTask;
import com.zenviren.fjtraval.task.UserInfoTask;
import com.zenviren.fjtraval.task.UserLoginTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 应用上下文
 * <p>
 * Receives the results of the tasks that screens run with it and sends each on as the chain
 * message the screens switch on; a failed task sends null.
 */
public class TMApplication extends AFApplication implements ITaskResultReceiver {

	/** The news servlet. */
	public static final String BASE_URL = "http://203.0.113.1:9999/ZSJT/NewsHttp.do";

	/**
	 * The chain message code for each task class; screens switch on these numbers, so
	 * AddTicketTask, for example, arrives as 2004. Lookup is by exact class, so a subclass of a
	 * listed task is not routed.
	 */
	private static final Map<Class<?>, Integer> MESSAGES = new HashMap<Class<?>, Integer>();
	static {
		MESSAGES.put(QueryWeatherTask.class, 2002);
		MESSAGES.put(QueryMenuTask.class, 2008);
		MESSAGES.put(QueryRepairTask.class, 2009);
		MESSAGES.put(QueryTicketTask.class, 2010);
		MESSAGES.put(QueryTicketListTask.class, 2011);
		MESSAGES.put(RegisteTask.class, 2012);
		MESSAGES.put(UserLoginTask.class, 2013);
		MESSAGES.put(UserInfoTask.class, 2014);
		MESSAGES.put(UpdateUserTask.class, 2015);
		MESSAGES.put(EditUserPwdTask.class, 2016);
		MESSAGES.put(AddTravelerTask.class, 2017);
		MESSAGES.put(TravelerListTask.class, 2018);
		MESSAGES.put(EditTravelerTask.class, 2019);
		MESSAGES.put(DelTravelerTask.class, 2020);
		MESSAGES.put(ResetPwdTask.class, 2021);
		MESSAGES.put(EditUserEmailTask.class, 2022);
		MESSAGES.put(TicketAddressListTask.class, 2001);
		MESSAGES.put(AddTicketTask.class, 2004);
		MESSAGES.put(EditTicketTask.class, 2007);
		MESSAGES.put(DelTicketTask.class, 2023);
	}

	/**
	 * Set at the start of onCreate and read by getInstance; null before the application is
	 * created.
	 */
	private static TMApplication instance;

	private SimpleMemCache<Bitmap> bitmapCache;
	private WeakReference<TMBaseActivity> frontActivity;

	public static TMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so anything that setup calls already finds the instance.
		instance = this;
		super.onCreate();
		bitmapCache = new SimpleMemCache<Bitmap>("bitmapCache", null, 60, 40, -1);
		bitmapCache.initCache();
	}

	@Override
	public String getBaseRequestUrl() {
		return BASE_URL;
	}

	/** The device's location, from the location SDK. */
	@Override
	protected ILocationManager createLocateManager() {
		return new ILocationManager() {

			@Override
			public Object requestLocation(long timeOut) throws InterruptedException {
				// A one-element array lets the listener callback hand the fix to the waiting
				// thread.
				final BDLocation[] fix = new BDLocation[1];
				final CountDownLatch latch = new CountDownLatch(1);
				// A fresh client for each request, stopped before returning, so no listener
				// outlives the call.
				LocationClient client = new LocationClient(TMApplication.this);
				client.registerLocationListener(new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						fix[0] = location;
						latch.countDown();
					}

					@Override
					public void onReceivePoi(BDLocation location) {
					}
				});
				client.setLocOption(new LocationClientOption());
				client.start();
				// Waits for the first fix or the timeout. On timeout fix[0] stays null, which
				// GetLocationTask turns into a failure. This call blocks the calling thread.
				latch.await(timeOut, TimeUnit.MILLISECONDS);
				client.stop();
				return fix[0];
			}
		};
	}

	@Override
	public String getCaptureFolder() {
		return getFilesDir() + File.separator + "capture";
	}

	@Override
	public String getTempFilePath(int type) {
		return getCacheDir() + File.separator + "temp" + File.separator + type;
	}

	@Override
	public String getDownloadFilePath(int type) {
		return getFilesDir() + File.separator + "download" + File.separator + type;
	}

	/** The user's city, short ("福州"), kept across restarts; null until known. */
	public String getCachedCity() {
		return getSharedPreferences("tm_app", MODE_PRIVATE).getString("cached_city", null);
	}

	public void setCachedCity(String city) {
		// A city name ending in the suffix 市 is stored without it, so later reads get the short
		// form; null is stored as null.
		if (city != null && city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		// commit writes synchronously, so the next getCachedCity already sees the value.
		getSharedPreferences("tm_app", MODE_PRIVATE).edit().putString("cached_city", city).commit();
	}

	public SimpleMemCache<Bitmap> getBitmapCache() {
		return bitmapCache;
	}

	/** Opens the news item's page. */
	public void showNews(NewsBean bean) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("KEY_WEB_URL", BASE_URL + "?method=newsDetail&newsId=" + bean.id);
		intent.putExtra("KEY_WEB_TITLE", bean.title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	void setFrontActivity(TMBaseActivity activity) {
		// Held weakly, so a finished screen can still be collected while the application lives on.
		frontActivity = new WeakReference<TMBaseActivity>(activity);
	}

	private TMBaseActivity getFrontActivity() {
		return frontActivity == null ? null : frontActivity.get();
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
		Object data = task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED ? resultData : null;
		TMBaseActivity front = getFrontActivity();
		if (task instanceof CheckUpdateTask) {
			CheckUpdatingData update = (CheckUpdatingData) data;
			// isUpdatable 1 means an update is offered, but only if a screen is in front to show
			// the dialog.
			if (update != null && update.isUpdatable == 1 && front != null) {
				new UpdateDialog(front, update).show();
			}
		} else if (task instanceof UpdateTask) {
			if (front != null) {
				// The progress dialog closes whatever the outcome.
				front.dismissDialog();
			}
			if (data != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				// The task's data is the downloaded package file; a view intent with the package
				// archive type opens it for installation.
				install.setDataAndType(Uri.fromFile((File) data), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
		} else if (task instanceof GetLocationTask) {
			if (data != null) {
				// Stored for the map screens. The weather query reads the cached city back, so it
				// gets the name without the suffix.
				CommonContacts.my_location = (BDLocation) data;
				setCachedCity(((BDLocation) data).getCity());
				getTaskManager().executeTask(new QueryWeatherTask(getCachedCity()), this);
			}
		} else if (MESSAGES.containsKey(task.getClass())) {
			// Unlisted task classes are ignored.
			sendChainMessage(MESSAGES.get(task.getClass()), data);
		}
	}

	/** Download progress of the update goes out as 2005, arg1 the percent. */
	@Override
	public void onProgressChanged(AActionTask task, long current, long max, Object attach) {
		// A max of 0 is skipped, which keeps the division safe. Example: 512 of 2048 sends 2005
		// with arg1 25.
		if (task instanceof UpdateTask && max > 0) {
			sendChainMessage(Message.obtain(null, 2005, (int) (current * 100 / max), 0));
		}
	}

}
