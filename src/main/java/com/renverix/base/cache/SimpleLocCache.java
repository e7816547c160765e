/*
 * Fixes the disk cache's max count, core count and live time at construction; a live time of -1
 * disables expiry, leaving only count-based trimming.
 */
package com.renverix.base.cache;

public class SimpleLocCache extends LocCache {
	
	private int maxCount;
	private int coreCount;
	private long liveTime;
	
	public SimpleLocCache(String cacheMark,ICacheDataMonitor<byte[]> monitor,String cacheDir,int maxCount,int coreCount,long liveTime) {
		super(cacheMark,monitor,cacheDir);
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
