/*
 * Runs doInBackground on a thread pool and posts the result to the main looper, where it goes to
 * onCancelled if cancel was called and to onPostExecute otherwise. publishProgress posts
 * onProgressUpdate the same way. Every instance built with a null executor shares one lazily
 * created pool. The cancelled flag is read on the main thread only when the result arrives, so a
 * task cancelled after its background work finished still gets onCancelled.
 */
package com.renverix.base.task;

import android.os.Handler;
import android.os.Looper;

import com.renverix.base.core.ThreadPoolExecutorFactory;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * An AsyncTask of our own: doInBackground runs on the given executor (a shared default one when it
 * is null), progress and the end are posted to the main thread. Unlike android.os.AsyncTask,
 * cancel may be overridden.
 */
public abstract class RunAsyncTask {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static ThreadPoolExecutor defaultExecutor;

	private final ThreadPoolExecutor executor;
	private volatile boolean cancelled;
	private Future<?> future;

	public RunAsyncTask(ThreadPoolExecutor executor) {
		if (executor == null) {
			// The class lock makes concurrent constructors create the shared pool at most once.
			synchronized (RunAsyncTask.class) {
				if (defaultExecutor == null) {
					defaultExecutor = ThreadPoolExecutorFactory.createThreadPoolExecutor();
				}
				executor = defaultExecutor;
			}
		}
		this.executor = executor;
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	protected void onProgressUpdate(Object... values) {
	}

	public final RunAsyncTask execute(final Object... params) {
		future = executor.submit(new Runnable() {

			@Override
			public void run() {
				final Object result = doInBackground(params);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	protected final void publishProgress(final Object... values) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		// Returns false when execute was never called. The flag is set either way, so any later
		// result still goes to onCancelled.
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
