/*
 * Layers a MemCache of IDbCacheable items over a SimpleDao table, both keyed by getUniqueId. Reads
 * fall through to the table on a memory miss and fill the memory cache. Adds and removes touch
 * both stores, and refreshState writes a changed item back to its table row.
 */
package com.renverix.base.db;

import com.renverix.base.cache.CInfoWraper;
import com.renverix.base.cache.ICacheDataMonitor;
import com.renverix.base.cache.MemCache;

public class MemDbCache<T extends IDbCacheable> extends MemCache<T> {

	private static final String TAG = "MemDbCache";
	private SimpleDao<T, Long> dao;

	public MemDbCache(String cacheMark, ICacheDataMonitor<T> monitor,
			SimpleDao<T, Long> simpleDao) {
		super(cacheMark, null);
		// When the cache reports an item deleted, the monitor writes it back to the table with
		// dao.update, then tells the caller's monitor.
		setMonitor(new MCacheDataMonitor<T>(simpleDao, monitor));
		dao = simpleDao;
	}

	@Override
	protected void doInitCacheData() {
		super.doInitCacheData();
	}

	/**
	 * These three limits replace MemCache's defaults: 128, 64 and LIVETIME_FOREVER.
	 */
	@Override
	protected int getMaxCount() {
		return 128;
	}

	@Override
	protected int getCoreCount() {
		return 64;
	}

	@Override
	protected long getLiveTime() {
		return LIVETIME_FOREVER;
	}

	public void refreshState(T t) {
		dao.update(t);
	}

	/**
	 * A stored row takes precedence over the argument: if id 5 is already in the table, that row
	 * is cached and returned and t is discarded; only when no row exists is t cached, saved and
	 * returned.
	 */
	public T addCachedItem(T t) {
		long id = t.getUniqueId();
		T ct = dao.get(id);
		if (ct != null) {
			writeData(id, ct);
		} else {
			writeData(id, t);
			dao.saveOrUpdate(t);
			ct = t;
		}

		return ct;
	}

	public void removeCachedItem(T t) {
		long id = t.getUniqueId();
		deleteData(id);

		dao.remove(t);
	}

	@Override
	protected T doDeleteData(CInfoWraper cInfoWraper) {
		return super.doDeleteData(cInfoWraper);
	}

	/**
	 * Read-through: a memory miss for cid loads the row by primary key and caches it, so the next
	 * read of cid is served from memory; null is returned only when neither store has it.
	 */
	@Override
	protected T doReadData(long cid) {
		T t = super.doReadData(cid);
		if (t == null) {
			t = dao.get(cid);
			if (t != null) {
				writeData(cid, t);
			}
		}
		return t;
	}

	private static class MCacheDataMonitor<T> implements ICacheDataMonitor<T> {
		private SimpleDao<T, Long> simpleDao;
		private ICacheDataMonitor<T> monitor;

		public MCacheDataMonitor(SimpleDao<T, Long> dao, ICacheDataMonitor<T> monitor) {
			simpleDao = dao;
			this.monitor = monitor;
		}

		@Override
		public void onDataDeleted(T t) {
			simpleDao.update(t);
			if (monitor != null) {
				monitor.onDataDeleted(t);
			}
		}
	}
}
