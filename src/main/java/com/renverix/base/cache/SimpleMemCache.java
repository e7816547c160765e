/*
 * Fixes the memory cache's max count, core count and live time at construction; passing -1 as live
 * time disables expiry.
 */
package com.renverix.base.cache;

public class SimpleMemCache<T> extends MemCache<T> {
	
	private int maxCount;
	private int coreCount;
	private long liveTime;
	
	
	public SimpleMemCache(String cacheMark,ICacheDataMonitor<T> monitor,int maxCount,int coreCount,long liveTime) {
		super(cacheMark,monitor);
		this.maxCount = maxCount;
		this.coreCount = coreCount;
		this.liveTime = liveTime;
	}


	@Override
	protected int getMaxCount() {
		return maxCount;
	}


	@Override
	protected int getCoreCount() {
		return coreCount;
	}


	@Override
	protected long getLiveTime() {
		return liveTime;
	}
	
	

}
