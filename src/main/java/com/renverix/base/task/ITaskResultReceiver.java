/*
 * Receives a finished task with its result data, and progress updates, as TaskOperation delivers
 * them to each registered receiver.
 */
package com.renverix.base.task;

public interface ITaskResultReceiver {

	public void onUIResultReceived(AActionTask task, Object resultData);

	public void onProgressChanged(AActionTask task, long current, long max, Object attach);
}
