/*
 * Concrete task whose executeTask returns null without doing any work, and whose equals returns
 * false for every argument, itself included.
 */
package com.renverix.base.task;

import android.app.Application;

public class MultiActionTask<T> extends AActionTask<T> {

	public MultiActionTask(Application context) {
		super(context);
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public T executeTask(Application context, ITaskExecuteMonitor executeMonitor)
			throws ActionException {
		return null;
	}

}
