package com.renverix.client.framework.locate;

/**
 * The device's location service, as the application provides it.
 */
public interface ILocationManager {

	/**
	 * Waits up to timeOut milliseconds for the current location; null when none came.
	 */
	Object requestLocation(long timeOut) throws InterruptedException;
}
