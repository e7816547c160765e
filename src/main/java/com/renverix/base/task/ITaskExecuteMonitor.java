/*
 * Callbacks a running task reports to: AActionTask.execute calls preExecute and afterExecute
 * around the work, and a task may report progress through notifyProgressChanged.
 */
package com.renverix.base.task;

public interface ITaskExecuteMonitor {
	public void preExecute(AActionTask task);

	public void afterExecute(AActionTask task);

	public void onCompleted(AActionTask task);
	
	public void onCancel(AActionTask task);

	public void notifyProgressChanged(long current, long max, Object attach);
}
