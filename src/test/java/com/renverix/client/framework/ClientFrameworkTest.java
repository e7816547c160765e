/*
 * Exercises the client framework under Robolectric with TestApp as the application. It covers the
 * request cache's live time, GetLocationTask results, adding a sub-handler while a message is
 * being dispatched, the date dialog, the pull-to-refresh states, and a camera capture through
 * CameraActivity and back.
 */
package com.renverix.client.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renverix.base.TestSupport;
import com.renverix.base.core.ISubMessageHandler;
import com.renverix.client.framework.cache.RequestCache;
import com.renverix.client.framework.camera.CameraActivity;
import com.renverix.client.framework.camera.OnCameraCaptureListener;
import com.renverix.client.framework.locate.GetLocationTask;
import com.renverix.client.framework.ui.PullToRefreshListView;
import com.renverix.client.framework.wheel.DateTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ClientFrameworkTest {

	/**
	 * Robolectric makes a new TestApp, named in the Config annotation, for each test.
	 */
	TestApp app = (TestApp) RuntimeEnvironment.getApplication();

	@Test
	public void requestCacheReturnsWhatWasWrittenUntilItsLiveTime() throws Exception {
		assertTrue(app.init());
		app.getRequestCache().writeData(42, new byte[] { 4, 2 });
		assertArrayEquals(new byte[] { 4, 2 }, app.getRequestCache().readData(42));

		File entry = new File(app.getCacheDir(), "request/42");
		// Backdating the entry's file past LIVE_TIME makes the new cache below treat it as
		// expired. Its read returns null and deletes the file.
		entry.setLastModified(System.currentTimeMillis() - RequestCache.LIVE_TIME - 1000);
		RequestCache restarted = new RequestCache(app);
		restarted.initCache();
		assertNull(restarted.readData(42));
		assertTrue(!entry.exists());
	}

	@Test
	public void getLocationTaskReturnsWhatItsManagerReports() throws Exception {
		TestSupport.Receiver receiver = new TestSupport.Receiver();
		// The lambda is the locator: given a timeout, it returns a city name, which becomes the
		// task's result.
		app.getTaskManager().executeTask(new GetLocationTask(timeOut -> "厦门"), receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		assertEquals("厦门", receiver.result);

		receiver.calls = 0;
		// A null location gives a null result and leaves an exception on the task.
		app.getTaskManager().executeTask(new GetLocationTask(timeOut -> null), receiver);
		TestSupport.waitFor(() -> receiver.calls == 1);
		assertNull(receiver.result);
		assertNotNull(receiver.task.exception);
	}

	List<Integer> heard = new ArrayList<Integer>();
	/**
	 * later records each message's what; adding registers later each time it gets a message.
	 */
	ISubMessageHandler later = msg -> heard.add(msg.what);
	ISubMessageHandler adding = msg -> app.addSubHandler(later);

	@Test
	public void aSubHandlerMayAddAnotherWhileAMessageGoesRound() {
		app.addSubHandler(adding);
		// Message 7 makes adding register later during dispatch. The chain must allow that, and
		// message 8 must then reach later.
		app.sendChainEmptyMessage(7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		app.sendChainEmptyMessage(8);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(heard.contains(8));
	}

	@Test
	public void dateDialogWritesThePickedDate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView birthday = new TextView(activity);
		new DateTimeDialog(activity, birthday).showDateTimePicker();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at zero, so 4 is May, written out as 1990-05-06.
		dialog.updateDate(1990, 4, 6);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1990-05-06", birthday.getText().toString());
	}

	/**
	 * A touch at x 10 and the given y, timestamped now.
	 */
	static MotionEvent touch(int action, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
	}

	@Test
	public void pullToRefreshCallsItsListenerAndCompletes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final int[] refreshed = new int[1];
		list.setOnRefreshListener(() -> refreshed[0]++);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// Position 0 is the refresh header, so "b", the second item, is at 2.
		assertEquals("b", list.getItemAtPosition(2));

		// a short pull springs back
		list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		// A 20 px pull stays below the release point, so lifting calls no listener.
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20));
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, 20));
		assertEquals(0, refreshed[0]);

		list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		// A 400 px pull passes the release point and switches the tip to the release label.
		list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), tips.getText().toString());
		list.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
		// Lifting past that point calls the listener once and shows the refreshing label.
		assertEquals(1, refreshed[0]);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), tips.getText().toString());

		// onRefreshComplete puts the pull label back and hides the header again.
		list.onRefreshComplete();
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), tips.getText().toString());
		assertTrue(tips.getRootView().getPaddingTop() < 0);
	}

	/**
	 * Records what the camera listener reports: the saved file's name, or "cancelled" when the
	 * user backs out.
	 */
	public static class CapturingActivity extends BaseActivity<TestApp> implements OnCameraCaptureListener {
		List<String> events = new ArrayList<String>();

		public void onFileCaptureSuccess(String fileName) {
			events.add(fileName);
		}

		public void onCaptureCancelled() {
			events.add("cancelled");
		}
	}

	/**
	 * Starts a capture and builds CameraActivity from the intent it launched. It then takes a
	 * picture or presses back, and hands the camera's result code and intent back to the caller's
	 * activity.
	 */
	Intent capture(CapturingActivity activity, boolean take) {
		activity.startCapture(activity);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		if (take) {
			// The surface is created first, so the camera is set up before the capture button is
			// pressed.
			camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.my_surfaceView)).getHolder());
			camera.findViewById(R.id.myButton).performClick();
		} else {
			camera.onBackPressed();
		}
		assertTrue(camera.isFinishing());
		shadowOf(activity).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return intent;
	}

	@Test
	public void captureReturnsTheSavedFileAndBackCancels() {
		CapturingActivity activity = Robolectric.buildActivity(CapturingActivity.class).setup().get();
		capture(activity, true);
		File saved = new File(activity.events.get(0));
		assertTrue(saved.exists());
		// The picture is saved directly in the app's capture folder.
		assertEquals(app.getCaptureFolder(), saved.getParent());

		capture(activity, false);
		assertEquals("cancelled", activity.events.get(1));
	}
}
