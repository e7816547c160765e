/*
 * Runs one AActionTask on a background thread and acts as its monitor. doInBackground hands itself
 * to TaskManager.takeOverExecutingTask, runs the task through execute, records any failure on the
 * task, calls beforeResultPosted and reports completion to TaskManager. Progress from the task
 * goes through publishProgress to onProgressUpdate, which fans out to receivers. notifyResultOnUI
 * passes the result to each live receiver and then drops the task and the receiver list.
 * setReceiverList must be called before setReceiver or clearReceivers, which use the list without
 * a null check.
 */
package com.renverix.base.task;

import android.app.Application;

import com.renverix.base.core.TaskManager;
import com.renverix.base.util.BaseConstants;
import com.renverix.base.util.MLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskOperation extends RunAsyncTask implements ITaskExecuteMonitor {

	private TaskManager taskManager;
	private BaseConstants.TaskPoolMark poolMark;
	private Application context;
	private AActionTask task;
	private Object resultData;

	/**
	 * Receivers are held weakly so a receiver such as a view is not kept alive by a pending task;
	 * cleared references are skipped at delivery.
	 */
	private LinkedList<WeakReference<ITaskResultReceiver>> receiverList;

	public TaskOperation(Application context, TaskManager taskManager,
			BaseConstants.TaskPoolMark poolMark) {
		this(context, taskManager, null, poolMark);
	}

	public TaskOperation(Application context, TaskManager taskManager,
			ThreadPoolExecutor threadPoolExecutor, BaseConstants.TaskPoolMark poolMark) {
		super(threadPoolExecutor);
		this.context = context;
		this.taskManager = taskManager;
		this.poolMark = poolMark;

	}

	public void notifyResultOnUI() {
		if (receiverList != null) {
			WeakReference<ITaskResultReceiver> receiverRef = null;
			// Entries are removed from the end, so the most recently added receiver is served
			// first and the list empties as it is delivered. A receiver that throws is logged, and
			// the rest still get the result.
			while (!receiverList.isEmpty()) {
				receiverRef = receiverList.removeLast();
				if (receiverRef == null || receiverRef.get() == null) {
					continue;
				}
				try {
					receiverRef.get().onUIResultReceived(this.task, resultData);
				} catch (Exception e) {
					MLog.e(e);
				}
			}

			// With the list emptied and the task cleared, a second call delivers nothing.
			poolMark = null;

			task = null;

			receiverList.clear();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {

		// This handler is process-wide: Thread.setDefaultUncaughtExceptionHandler is static, so
		// every thread without its own handler now only logs uncaught throwables.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				MLog.e(ex);
			}
		});

		try {

			taskManager.takeOverExecutingTask(this, poolMark);

			// A task that is still null after the takeover ends the run here, and onCompleted is
			// never called.
			if (task == null) {
				return null;
			}

			resultData = task.execute(context, this);
		} catch (Exception e) {
			// A failure is stored on the task as its exception with status FAIL, and the run goes
			// on so completion is still reported.
			if (task != null) {

				task.exception = e;
				task.taskStatus = AActionTask.TaskStatus.TASK_STATUS_FAIL;
			} else {
				return null;
			}
		}
		
		// Runs after failures too; its exceptions are logged so that onCompleted still runs.
		try {
			task.beforeResultPosted(this);
		} catch (Exception e) {
			MLog.e(e);
		}
		
		this.onCompleted(task);

		return null;
	}

	public void setReceiver(ITaskResultReceiver receiver) {
		WeakReference<ITaskResultReceiver> receiverRef;
		// A receiver already present among the live references (by equals) is not added again, so
		// registering the same view twice leaves one entry.
		for (Iterator<WeakReference<ITaskResultReceiver>> iter = receiverList.iterator(); iter.hasNext();) {
			receiverRef = iter.next();
			if (receiverRef == null || receiverRef.get() == null) {
				continue;
			} else if (receiverRef.get().equals(receiver)) {
				return;
			}
		}

		receiverList.add(new WeakReference<ITaskResultReceiver>(receiver));
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	@Override
	protected void onCancelled() {
	}

	public void setTask(AActionTask task) {
		this.task = task;
	}

	public void setReceiverList(
			LinkedList<WeakReference<ITaskResultReceiver>> receiverList) {
		this.receiverList = receiverList;
	}

	public void clearReceivers() {
		this.receiverList.clear();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		try {
			// values must be [Long, Long, Object], as notifyProgressChanged publishes them; a
			// wrong shape throws here and is caught and logged by the outer catch.
			Long current = (Long) values[0];
			Long max = (Long) values[1];
			Object attach = values[2];

			if (receiverList != null) {

				WeakReference<ITaskResultReceiver> receiverRef;
				// Walks newest-first like notifyResultOnUI, but leaves the list intact so later
				// updates and the final result still reach every receiver.
				Iterator<WeakReference<ITaskResultReceiver>> iter = receiverList.descendingIterator();
				while (iter.hasNext()) {
					receiverRef = iter.next();
					if (receiverRef == null || receiverRef.get() == null) {
						continue;
					}
					try {
						receiverRef.get().onProgressChanged(this.task, current, max, attach);
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {

		// TaskManager is told of the cancel whether or not super.cancel succeeded.
		boolean result = super.cancel(mayInterruptIfRunning);
		onCancel(task);
		return result;
	}

	@Override
	public void preExecute(AActionTask task) {

	}

	@Override
	public void afterExecute(AActionTask task) {

	}

	@Override
	public void onCompleted(AActionTask task) {
		taskManager.handleTaskCompleted(task);
	}

	@Override
	public void onCancel(AActionTask task) {
		taskManager.handleTaskCanceled(task);
	}

	@Override
	public void notifyProgressChanged(long current, long max, Object attach) {
		// The long arguments are boxed to Long here, which onProgressUpdate casts back.
		publishProgress(current, max, attach);
	}
}
