/*
 * Runs application initialisation as a task: executeTask casts the given Application to
 * AFApplication and returns the result of its init method.
 */
package com.renverix.client.framework.task;

import android.app.Application;

import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;
import com.renverix.client.framework.AFApplication;

public class SystemInitTask extends AActionTask<Boolean> {

	public SystemInitTask(Application context) {
		super(context);
	}

	@Override
	public boolean equals(Object another) {
		// Any two SystemInitTask instances compare equal, whatever context they hold.
		return another instanceof SystemInitTask;
	}

	@Override
	public Boolean executeTask(Application context,
			ITaskExecuteMonitor monitor) throws ActionException {
		// Throws ClassCastException if the context is not an AFApplication.
		AFApplication imContext = (AFApplication) context;
		return imContext.init();
	}
}
