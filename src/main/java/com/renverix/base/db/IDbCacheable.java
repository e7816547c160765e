/*
 * Supplies the long key under which an object is cached and stored.
 */
package com.renverix.base.db;

public interface IDbCacheable {
	public long getUniqueId();
}
