/*
 * Callback that deleteData invokes with each deleted entry's value.
 */
package com.renverix.base.cache;

public interface ICacheDataMonitor<T> {
	void onDataDeleted(T t);
}
