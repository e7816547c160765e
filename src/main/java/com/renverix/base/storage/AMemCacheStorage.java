/*
 * Adds an in-memory cache in front of AStorage's file storage. Saves go to both the memory cache
 * and the file. Reads try memory first and put the file result back into memory.
 */
package com.renverix.base.storage;

import com.renverix.base.cache.ICacheDataMonitor;
import com.renverix.base.cache.SimpleMemCache;

/**
 * 带有内存缓存的存储器<br>
 * 
 * 做了部分uiThread的内存缓存处理。<br>
 * 建议使用 final static 来声明
 * 
 * 
 */
public abstract class AMemCacheStorage<T> extends AStorage<T> {

	private SimpleMemCache<T> memCache;

	public AMemCacheStorage(String cacheMark, ICacheDataMonitor<T> monitor,String cacheDir) {
		super(cacheDir);
		// 默认存放３个小时
		memCache = new SimpleMemCache<T>(cacheMark, monitor, 64, 32, 3 * 60 * 60 * 1000);
		memCache.initCache();
	}

	@Override
	public boolean saveObject(long cid, T t) {
		memCache.writeData(cid, t);
		return super.saveObject(cid, t);
	}

	@Override
	public T readObject(long cid) {
		// On a miss the disk result is written into memory even when it is null.
		T t = memCache.readData(cid);
		if (t == null) {
			t = super.readObject(cid);
			memCache.writeData(cid, t);
		}
		return t;
	}

}
