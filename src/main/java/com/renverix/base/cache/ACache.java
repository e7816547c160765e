/*
 * Keeps a bounded, optionally expiring cache keyed by long ids. Subclasses store the values
 * through the do* hooks, while this class keeps one CInfoWraper per stored id in wraperInfoMap.
 * initCache must run once first, or writeData and readData throw. When a write finds more than the
 * max count of entries, it deletes expired or missing entries, then trims to the core count by LRU
 * or FIFO if still over. Every removal passes through deleteData, which drops the bookkeeping,
 * deletes the stored value and hands that value to the monitor.
 */
package com.renverix.base.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 缓存抽象类
 * 
 * 抽出缓存的公有过程
 * 
 * 它包括内存、本地存储等缓存工具
 * 
 * 所有id值由用户自己定义
 * 
 * 为了管理的方便，此限定id值的高位为前缀，后续为正常使用，即 高(32)位id为前缀，低(32)位id为后续使用
 * 
 * @param <T> 缓存的内容类型
 */
public abstract class ACache<T> {
	/**
	 * 永远存活，具体实现说明，可以考虑将liveTime设为 -1，表明无限制
	 */
	protected static final long LIVETIME_FOREVER = -1l;
	/**
	 * 缓存容器，此缓存中只包含信息辅助类
	 */
	protected Map<Long, CInfoWraper> wraperInfoMap = new HashMap<Long, CInfoWraper>();

	/**
	 * Set only after both init hooks return, and volatile so the unlocked checks in the public
	 * methods see it across threads.
	 */
	private volatile boolean inited;
	private ReadWriteLock rwlock = new ReentrantReadWriteLock(false);
	
	protected String cacheMark;
	private ICacheDataMonitor<T> monitor;
	
	public static final int ARITH_LRU = 0;
	public static final int ARITH_FIFO = 1;

	private int arithType = ARITH_LRU;
	
	public ACache(String cacheMark,ICacheDataMonitor<T> monitor){
		this.cacheMark = cacheMark;
		this.monitor = monitor;
	}
	public ACache(String cacheMark,ICacheDataMonitor<T> monitor,int arith){
		this.cacheMark = cacheMark;
		this.arithType = arith;
		this.monitor = monitor;
	}
	protected void setMonitor(ICacheDataMonitor<T> monitor){
		this.monitor = monitor;
	}
	
	/**
	 * 初始化缓存，将缓存信息存到内存信息列表中
	 */
	public final void initCache() {
		if (inited) {
			throw new IllegalStateException("init cache: " + cacheMark + " twice ?");
		}
		// The data hook runs first so doInitCacheInfo can build bookkeeping from what it set up;
		// MemCache creates its map there.
		doInitCacheData();
		doInitCacheInfo(wraperInfoMap);
		inited = true;
	}

	/**
	 * 此方法需要考虑的，仅仅是如何把数据存储到缓存，信息维护不需要考虑
	 */
	protected abstract void doInitCacheData();
	/**
	 * 此方法需要考虑的，仅仅是缓存信息的维护问题
	 * @param wraperInfoList 用于存储需要维护的缓存信息
	 */
	protected abstract void doInitCacheInfo(Map<Long, CInfoWraper> wraperInfoList);

	/**
	 * 存储内容到缓存中
	 * @param cid
	 * @param data
	 */
	public final void writeData(long cid, T data) {
		if (!inited) {
			throw new IllegalStateException("init cache first. mark: " + cacheMark);
		}
		// Null values are ignored without touching the cache.
		if (data == null) {
			return;
		}
		rwlock.writeLock().lock();
		try {
			// Runs before the put, so the map can reach maxCount + 1: with max 10 and core 6, the
			// eleventh write leaves 11, and the twelfth trims to 6 then adds one for 7.
			checkCache();
			boolean success = doWriteData(cid, data);
			// Only a successful write replaces the wrapper, which resets both the create time and
			// the last visit when an id is rewritten.
			if (success) {
				CInfoWraper cInfoWraper = new CInfoWraper(cid);
				wraperInfoMap.put(cid, cInfoWraper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rwlock.writeLock().unlock();
		}
	}

	/**
	 * 执行缓存写操作
	 * @param cid 
	 * @param data
	 */
	protected abstract boolean doWriteData(long cid, T data);

	/**
	 * 读取内容
	 * @param cid
	 * @return
	 */
	public final T readData(long cid) {
		if (!inited) {
			throw new IllegalStateException("init cache first. mark: " + cacheMark);
		}
		T data = null;
		CInfoWraper cInfoWraper = null;
		rwlock.readLock().lock();
		try {
			cInfoWraper = wraperInfoMap.get(cid);

			// Expiry counts from creation, not last visit: with liveTime 60000 and an entry
			// created at 1000, a read at 61000 gives 60000 >= 60000 and the entry is deleted.
			long liveTime = getLiveTime();
			long currentTime = System.currentTimeMillis();
			//当数据存活时间设定不为永久，且超过存活时间，则认为过时
			if (liveTime != LIVETIME_FOREVER && cInfoWraper != null && (currentTime - cInfoWraper.getCreateTime())>=getLiveTime()) {
				// Deleted under the write lock, as below, so only one reader removes it.
				rwlock.readLock().unlock();
				// Another thread may delete this id while no lock is held; deleteData then finds
				// nothing in the map and does nothing.
				rwlock.writeLock().lock();
				try {
					deleteData(cInfoWraper.getCid());
				} finally {
					// Taking the read lock before releasing the write lock downgrades with no gap,
					// leaving it held for the outer finally.
					rwlock.readLock().lock();
					rwlock.writeLock().unlock();
				}
				cInfoWraper = null;
			}

			if (cInfoWraper != null) {
				cInfoWraper.setLastVisit(System.currentTimeMillis());
				data = doReadData(cid);
				// A recorded id whose store returns null, such as a LocCache file removed from
				// disk, is dropped under a write lock and null is returned.
				if(data == null){
					rwlock.readLock().unlock();
					rwlock.writeLock().lock();
					try {//如果读取失败，则主动删除缓存
						deleteData(cid);
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally{
						rwlock.readLock().lock();
						rwlock.writeLock().unlock();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rwlock.readLock().unlock();
		}
		// An id unknown in memory may still be stored where doReadData looks (MemDbCache's table).
		// It is read without the read lock, since doReadData may write what it finds back.
		if (cInfoWraper == null) {
			data = doReadData(cid);
		}
		return data;
	}

	/**
	 * 执行读缓存操作
	 * @param cid
	 * @return
	 */
	protected abstract T doReadData(long cid);

	/**
	 * 清理所有缓存
	 */
	public final void clearAllCached(){
		if (!inited) {
			return;
		}
		rwlock.writeLock().lock();
		try {
			// Iterates a copy because deleteData removes from wraperInfoMap, which would break
			// iteration over its live values.
			List<CInfoWraper> wraperList = new ArrayList<CInfoWraper>(wraperInfoMap.values());
			for(CInfoWraper ciWraper : wraperList){
				deleteData(ciWraper.getCid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rwlock.writeLock().unlock();
		}
	}
	
	/**
	 * 检测并释放资源到核心数量
	 */
	private void checkCache() {
		// Called from writeData with the write lock already held; the lock is reentrant, so taking
		// it again only nests.
		if (wraperInfoMap.size()>getMaxCount()) {
			rwlock.writeLock().lock();
			try {
				preferReleaseSource();
				if(wraperInfoMap.size()>getMaxCount()){
					switch(arithType){
					case ARITH_LRU:
						lruReleaseSource(getCoreCount());
						break;
					case ARITH_FIFO:
						fifoReleaseSource(getCoreCount());
						break;
					default:
						lruReleaseSource(getCoreCount());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				rwlock.writeLock().unlock();
			}
		}
	}
	
	/**
	 * 采用LRU策略，释放资源到指定数量
	 * @param releaseSize
	 */
	private void lruReleaseSource(int releaseSize){
		List<CInfoWraper> wraperList = new ArrayList<CInfoWraper>(wraperInfoMap.values());
		Collections.sort(wraperList, new CInfoWraper.VisitTimeSorter());
		
		// Deletes the first restCount entries, the least recently visited: 12 entries with core 8
		// gives restCount 4 and removes indices 3 down to 0.
		int restCount = wraperInfoMap.size() - releaseSize;
		for (int i = restCount - 1; i >= 0; i--) {
			CInfoWraper cInfoWraper = wraperList.get(i);
			deleteData(cInfoWraper.getCid());
		}
	}
	
	/**
	 * 采用FIFO策略，释放资源到指定数量
	 * @param releaseSize
	 */
	private void fifoReleaseSource(int releaseSize){
		List<CInfoWraper> wraperList = new ArrayList<CInfoWraper>(wraperInfoMap.values());
		Collections.sort(wraperList, new CInfoWraper.CreateTimeSorter());
		for (CInfoWraper ciWraper : wraperList) {
			if(wraperInfoMap.size()<=releaseSize){//数量满足，则跳出
				break;
			}
			
			deleteData(ciWraper.getCid());
		}
	}
	
	/**
	 * 缩减数据，超过指定个数时释放到核心个数
	 * @param size 指定的个数
	 */
	public void shrinkToSize(int size){
		rwlock.writeLock().lock();
		try {
			preferReleaseSource();
			// The size argument only decides whether to trim; the trim goes to the core count, and
			// exceptions reach the caller, unlike in checkCache.
			if(wraperInfoMap.size()>size){
				switch(arithType){
				case ARITH_LRU:
					lruReleaseSource(getCoreCount());
					break;
				case ARITH_FIFO:
					fifoReleaseSource(getCoreCount());
					break;
				default:
					lruReleaseSource(getCoreCount());
				}
			}
		} finally {
			rwlock.writeLock().unlock();
		}
	}
	
	/**
	 * 优先释放资源，针对时间过期的数据，优先清理
	 * 
	 * 此方法需要外层工具设定liveTime
	 */
	protected void preferReleaseSource(){
		// Does nothing when entries live forever; otherwise it runs whatever the counts, and the
		// create-time sort only sets the deletion order.
		if (getLiveTime()!=LIVETIME_FOREVER) {
			List<CInfoWraper> wraperList = new ArrayList<CInfoWraper>(wraperInfoMap.values());
			Collections.sort(wraperList, new CInfoWraper.CreateTimeSorter());
			long currentTime = System.currentTimeMillis();
			for (CInfoWraper ciWraper : wraperList) {
				//若cache中存在，并且缓存没有过期，则跳过
				if (isDataExist(ciWraper.getCid())&&(currentTime-ciWraper.getCreateTime())<getLiveTime()){
					continue;
				}
				deleteData(ciWraper.getCid());
			}
		}
	}

	/**
	 * 此方法功能包括：
	 * <p>1. 从infoWraper控制信息中，删除指定ID的数据；</p>
	 * <p>2. 针对具体的数据存储位置，删除实际存储数据；</p>
	 * <p>3. 删除后处理</p>
	 * @param cid
	 */
	public final void deleteData(long cid) {
		//首先删除内存控制的数据
		CInfoWraper cInfoWraper = wraperInfoMap.remove(cid);
		//若真正存在，则进行真实删除操作
		if (cInfoWraper != null){
			// LocCache returns null here, so its monitor receives null.
			T t = doDeleteData(cInfoWraper);
			if(monitor!=null){
				monitor.onDataDeleted(t);
			}
		}
	}
	
	/**
	 * 根据前缀删除数据
	 * @param pre
	 */
	public final void deleteDataWithPrefix(long pre){
		// Copies the values because deleteData removes from the map. The prefix is the arithmetic
		// shift: id (5L << 32) | 7 has prefix 5.
		List<CInfoWraper> wraperList = new ArrayList<CInfoWraper>(wraperInfoMap.values());
		for(CInfoWraper ciWraper : wraperList){
			long cid = ciWraper.getCid();
			if((cid>>32)==pre){
				deleteData(cid);
			}
		}
	}

	/**
	 * 具体执行内容删除操作
	 * @return 被删除的对象
	 */
	protected abstract T doDeleteData(CInfoWraper cInfoWraper);

	/**
	 * 判断缓存数据是否存在
	 * @param cid
	 * @return
	 */
	public abstract boolean isDataExist(long cid);

	/**
	 * 读取封装信息，此也为只读方法，不存在协调问题
	 * @param cid
	 * @return
	 */
	public CInfoWraper readInfoWrapper(long cid) {
		return wraperInfoMap.get(cid);
	}

	/**
	 * 最大个数
	 * @return
	 */
	protected abstract int getMaxCount();

	/**
	 * 核心个数
	 * @return
	 */
	protected abstract int getCoreCount();

	/**
	 * 存活时间
	 * @return
	 */
	protected abstract long getLiveTime();

	public String getCacheMark(){
		return cacheMark;
	}

}
