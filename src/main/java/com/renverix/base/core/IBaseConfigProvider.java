package com.renverix.base.core;

import android.app.Application;

/**
 * Supplies the application object and the default server address.
 */
public interface IBaseConfigProvider {
	/**
	 * will return a application Context
	 * @return
	 */
	public Application getApplication();

	/**
	 * will return a default service server url
	 * @return
	 */
	public String getDefaultDomain();
}
