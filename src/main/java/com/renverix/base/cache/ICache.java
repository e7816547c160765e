package com.renverix.base.cache;

/**
 * 缓存接口
 * @param <T>
 */
public interface ICache<T> {
	void writeData(long cid,T data);
	T readData(long cid);
}
