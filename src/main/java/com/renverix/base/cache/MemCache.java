/*
 * Keeps values in an in-process HashMap, supplying ACache's storage hooks while subclasses give
 * the limits and live time.
 */
package com.renverix.base.cache;

import java.util.HashMap;
import java.util.Map;

public abstract class MemCache<T> extends ACache<T> {
	protected HashMap<Long, Object> cacheDatas;

	public MemCache(String cacheMark,ICacheDataMonitor<T> monitor){
		super(cacheMark,monitor);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doReadData(long cid) {
		return (T) cacheDatas.get(cid);
	}

	@Override
	public boolean isDataExist(long cid) {
		// An id counts as present only when both the bookkeeping entry and a non-null value exist.
		boolean keyExists = wraperInfoMap.containsKey(cid);
		Object data = doReadData(cid);
		return data != null && keyExists;
	}

	@Override
	protected boolean doWriteData(long cid, T data) {
		cacheDatas.put(cid, data);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doDeleteData(CInfoWraper cInfoWraper) {
		return (T) cacheDatas.remove(cInfoWraper.getCid());
	}

	@Override
	protected void doInitCacheData() {
		// Created here, so doInitCacheInfo, which runs next, sees an empty map and records
		// nothing.
		cacheDatas = new HashMap<Long, Object>();
	}

	@Override
	protected void doInitCacheInfo(Map<Long, CInfoWraper> wraperInfoList) {
		for (Long cid : cacheDatas.keySet()) {
			wraperInfoList.put(cid, new CInfoWraper(cid));
		}
	}

}
