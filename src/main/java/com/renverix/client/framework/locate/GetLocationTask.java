/*
 * Wraps one blocking location request in a task and fails it when no fix arrives within fifteen
 * seconds.
 */
package com.renverix.client.framework.locate;

import android.app.Application;

import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.task.ITaskExecuteMonitor;

/**
 * Asks the location manager for the current location and returns it.
 */
public class GetLocationTask extends AActionTask<Object> {

	private static final long TIME_OUT = 15 * 1000L;

	private ILocationManager locationManager;

	public GetLocationTask(ILocationManager locationManager) {
		super(null);
		this.locationManager = locationManager;
		// The task limit is one second longer than the wait passed to requestLocation: 16000 ms
		// against 15000 ms.
		setTimeOut(TIME_OUT + 1000L);
	}

	@Override
	public boolean equals(Object o) {
		// All location tasks compare equal, whatever their manager.
		return o instanceof GetLocationTask;
	}

	@Override
	public Object executeTask(Application context, ITaskExecuteMonitor executeMonitor)
			throws ActionException {
		try {
			Object location = locationManager.requestLocation(TIME_OUT);
			if (location == null) {
				throw new ActionException("no location");
			}
			return location;
		} catch (InterruptedException e) {
			throw new ActionException(e);
		}
	}
}
