/*
 * Base class for a unit of background work with a typed result. Callers run it through the final
 * execute, which wraps the subclass's executeTask between the monitor's preExecute and
 * afterExecute callbacks. The public exception and taskStatus fields are written from outside
 * (TaskOperation marks failures there) and read by result receivers to tell success from failure.
 */
package com.renverix.base.task;

import android.app.Application;

import com.renverix.base.util.BaseConstants;

public abstract class AActionTask<T> {

	public enum TaskStatus {
		TASK_STATUS_NEW,
		TASK_STATUS_PROCESSING,
		TASK_STATUS_COMPLETED,
		TASK_STATUS_FAIL,
		TASK_STATUS_STOP
	}

	public Throwable exception;
	public TaskStatus taskStatus = TaskStatus.TASK_STATUS_NEW;
	/**
	 * Starts at -1 until a subclass calls setTimeOut; getTimeOut is the only reader here.
	 */
	private long timeOut = -1L;

	public AActionTask(Application context) {
	}

	public BaseConstants.TaskPoolMark getPoolMark() {
		return BaseConstants.TaskPoolMark.DEFAULT;
	}

	public long getTimeOut() {
		return timeOut;
	}

	protected void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	abstract public boolean equals(Object o);
	abstract public T executeTask(Application context, ITaskExecuteMonitor executeMonitor)
			throws ActionException;

	@Override
	public int hashCode() {
		// The hash uses only the class's simple name, so all tasks of one class share a hash and
		// the subclass's abstract equals alone tells them apart.
		return getClass().getSimpleName().hashCode();
	}

	public void beforeResultPosted(TaskOperation taskOperation) {
	}

	/**
	 * If executeTask throws, afterExecute is skipped and the exception reaches the caller.
	 */
	public final T execute(Application context, ITaskExecuteMonitor executeMonitor)
			throws ActionException {
		executeMonitor.preExecute(this);
		T result = executeTask(context, executeMonitor);
		executeMonitor.afterExecute(this);
		return result;
	}

	public void onCancelled() {

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(getClass().getSimpleName());
		sb.append(" ex:").append(exception != null ? exception.toString() : " no ex");
		sb.append(" status:").append(taskStatus);
		// super.hashCode() is Object's identity hash, which tells instances apart that the
		// overridden hashCode treats alike.
		sb.append(" @").append(super.hashCode());

		return sb.toString();
	}
}
