/*
 * Holds the bookkeeping ACache keeps per cached id: the id, when it was stored and when it was
 * last read. The two comparators order entries oldest first for LRU and FIFO eviction.
 */
package com.renverix.base.cache;

import java.util.Comparator;

/**
 * 缓存信息
 */
public class CInfoWraper {
	/**
	 * 唯一识别编号
	 */
	private long cid;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 最近访问时间
	 */
	private long lastVisit;
	
	public CInfoWraper(long cid){
		this(cid,System.currentTimeMillis());
	}
	
	public CInfoWraper(long cid,long createTime){
		super();
		this.cid = cid;
		this.createTime = createTime;
		// Because lastVisit starts at createTime, an entry that is never read ranks under LRU by
		// when it was stored.
		this.lastVisit = createTime;
	}
	
	public long getCid() {
		return cid;
	}

	public long getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(long lastVisit) {
		this.lastVisit = lastVisit;
	}

	public long getCreateTime() {
		return createTime;
	}

	@Override
	public String toString() {
		return "CInfoWraper [cid=" + cid + ", createTime="
				+ createTime + ", lastVisit=" + lastVisit + "]";
	}
	/**
	 * 按最近时间排序 LRU
	 */
	public static class VisitTimeSorter implements Comparator<CInfoWraper> {
		@Override
		public int compare(CInfoWraper o1, CInfoWraper o2) {
			// Compares with < and > rather than subtracting, so far-apart times cannot overflow
			// the int result.
			return o1.getLastVisit() > o2.getLastVisit() ? 1 : o1.getLastVisit() < o2
					.getLastVisit() ? -1 : 0;
		}
	}
	/**
	 * 按创建时间排序 FIFO
	 */
	public static class CreateTimeSorter implements Comparator<CInfoWraper> {
		@Override
		public int compare(CInfoWraper o1, CInfoWraper o2) {
			return o1.getCreateTime() > o2.getCreateTime() ? 1 : o1.getCreateTime() < o2
					.getCreateTime() ? -1 : 0;
		}
	}
}
