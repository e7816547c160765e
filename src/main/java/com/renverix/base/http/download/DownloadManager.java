/*
 * Tracks download tasks, their per-item state and their listeners, all keyed by each task's
 * generateUniqueId(). Item state lives in a MemDbCache that a DownloadDao backs. Running tasks are
 * kept in runningTasks and listeners in receiverMap. As the tasks' result receiver,
 * onProgressChanged writes the reported item into the cache and forwards progress to live
 * listeners. onUIResultReceived drops the task, fixes up a status that is not final and delivers
 * the result once before discarding that task's listeners. pauseDownloading and cancelDownloading
 * find the running task by id; cancel also clears unfinished item state.
 */
package com.renverix.base.http.download;

import android.app.Application;

import com.renverix.base.core.TaskManager;
import com.renverix.base.db.MemDbCache;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 下载器<br>
 * 
 * 这里要注意一下DownloadItem和DownloadInfoCache的关系，它们管理着downloading的数据--<br>
 * 特别要说的是DownloadItem的状态管理。<br>
 * 
 * 在运行状态下，可通过downloadInfoCache.readData(long uniqueId)方法获取最新的内存中的数据 <br>
 * 在停止状态下，直接启动任务时，优先使用从DownloadInfoCache中获取到的数据，DownloadItem中的数据只会用来做初始化数据使用
 * 
 * 
 */
public class DownloadManager implements ITaskResultReceiver{

	/**
	 * Current DownloadItem state per unique id; readDownloadInfo, synchronizeWithCache and the
	 * task callbacks all read or write through it.
	 */
	private MemDbCache<DownloadItem> downloadInfoCache;
	private TaskManager taskManager;
	/**
	 * Handed back by getApplicationContext.
	 */
	private Application context;
	// key:ADownloadTask uniqueId, value:ITaskResultReceiver
	private HashMap<Long, List<WeakReference<ITaskResultReceiver>>> receiverMap;
	/**
	 * A Vector makes each add and remove synchronized on its own, because onUIResultReceived
	 * removes tasks without holding the manager lock.
	 */
	private List<ADownloadTask> runningTasks = new Vector<ADownloadTask>();

	public DownloadManager(Application context, TaskManager taskManager) {
		this.context = context;
		this.taskManager = taskManager;
		DownloadDao dao = new DownloadDao(context);
		// initCache runs here, before any read, so that every later readData sees the cache's
		// loaded contents.
		downloadInfoCache = new MemDbCache<DownloadItem>("downloadCache", null, dao);
		downloadInfoCache.initCache();
		receiverMap = new HashMap<Long, List<WeakReference<ITaskResultReceiver>>>();
	}

	public Application getApplicationContext() {
		return context;
	}

	/**
	 * Final callback for a task: the cached item decides whether a status fix-up is needed, and
	 * the task's listeners are notified and then dropped.
	 */
	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
		if (task instanceof ADownloadTask) {
			runningTasks.remove(task);
			DownloadItem downloadItem = downloadInfoCache.readData(((ADownloadTask) task).generateUniqueId());
			if (downloadItem == null) {
				// nothing
			} else {
				// Any status outside the five final ones is replaced with STATUS_UNMATCH. For
				// example, an item still marked as downloading when its task ends is stored as
				// UNMATCH.
				if (downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_COMPLETE
						&& downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_UNMATCH
						&& downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_PAUSE
						&& downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_CANCEL
						&& downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_FAIL) {
					downloadItem.setStatus(DownloadItem.DownloadStatus.STATUS_UNMATCH);
					downloadInfoCache.refreshState(downloadItem);
				}

				long downloadingItemId = downloadItem.getUniqueId();
				ADownloadTask rmTask = (ADownloadTask) task;
				// remove rather than get, so that once this result is delivered the id has no
				// listeners left; a later registerReceiver for the same id starts a fresh list.
				List<WeakReference<ITaskResultReceiver>> receiverList = receiverMap.remove(downloadingItemId);

				if (receiverList == null || receiverList.size() == 0) {
				} else {
					int size = receiverList.size();
					for (int i = size - 1; i >= 0; i--) {
						WeakReference<ITaskResultReceiver> receiver = receiverList.get(i);
						// Listeners whose referent has been collected are skipped.
						if (receiver != null && receiver.get() != null) {
							receiver.get().onUIResultReceived(rmTask, resultData);
						}
					}
				}
			}
		}
	}

	/**
	 * The attachment is taken as the task's DownloadItem and written to the cache on each progress
	 * tick, so readDownloadInfo reflects live progress.
	 */
	@Override
	public void onProgressChanged(AActionTask task, long newData, long maxData, Object attachment) {
		if (task instanceof ADownloadTask) {
			long uniqueId = ((ADownloadTask) task).generateUniqueId();
			DownloadItem downloadItem = (DownloadItem) attachment;
			if (downloadItem == null) {
				// nothing
			} else {
				downloadInfoCache.refreshState(downloadItem);
				List<WeakReference<ITaskResultReceiver>> receiverList = receiverMap.get(uniqueId);
				if (receiverList == null || receiverList.size() == 0) {
				} else {
					int size = receiverList.size();
					// Walking from the end lets remove(i) drop a cleared reference without
					// shifting the indices still to be visited. With size 3, removing index 2
					// leaves indices 1 and 0 untouched.
					for (int i = size - 1; i >= 0; i--) {
						WeakReference<ITaskResultReceiver> receiver = receiverList.get(i);
						if (receiver != null && receiver.get() != null) {
							receiver.get().onProgressChanged(task, newData, maxData, downloadItem);
						} else {
							receiverList.remove(i);
						}
					}
				}
			}
		}
	}

	/**
	 * 读取下载数据
	 * 
	 * @param downloadItemId
	 * @return
	 */
	public DownloadItem readDownloadInfo(long downloadItemId) {
		return downloadInfoCache.readData(downloadItemId);
	}

	/**
	 * 手动改变状态
	 * 
	 * @param item
	 */
	public void updateDownloadInfo(DownloadItem item) {
		MLog.i("item new status:" + item.getStatus());
		downloadInfoCache.refreshState(item);
	}

	/**
	 * 删除下载任务
	 * 
	 * @param item
	 */
	public void removeDownloadTask(DownloadItem item) {
		downloadInfoCache.removeCachedItem(item);
	}

	/**
	 * 注册一个ITaskResultReceiver，以弱引用保存
	 * 
	 * @param task
	 * @param receiver
	 */
	public synchronized void registerReceiver(ADownloadTask task, ITaskResultReceiver receiver) {
		List<WeakReference<ITaskResultReceiver>> receiverList = receiverMap.get(task.generateUniqueId());
		if (receiverList == null) {
			receiverList = new LinkedList<WeakReference<ITaskResultReceiver>>();
			// The key is computed again, so generateUniqueId must return the same value on each
			// call.
			receiverMap.put(task.generateUniqueId(), receiverList);
		}
		boolean exist = false;
		for (WeakReference<ITaskResultReceiver> already : receiverList) {
			if (already == null) {
				// this should never happen
				continue;
			}
			if (receiver.equals(already.get())) {
				exist = true;
			}
		}
		if (!exist) {
			receiverList.add(new WeakReference<ITaskResultReceiver>(receiver));
		}
	}

	/**
	 * 把ADownloadTask当作唯一下载任务来处理。<br>
	 * 
	 * 内部函数，其实只是加入了一个任务列表，方便复用
	 * 
	 * @param task
	 */
	public synchronized void registerRunningTask(ADownloadTask task) {
		// contains relies on the task's equals, so an equal task already in the list is not added
		// twice.
		if (!runningTasks.contains(task)) {
			runningTasks.add(task);
		}
	}

	/**
	 * If the cache already has the id, its lengths and status overwrite the passed item's fields.
	 * Otherwise the passed item is added to the cache as the starting entry.
	 */
	public void synchronizeWithCache(DownloadItem downloadItem) {
		DownloadItem item = downloadInfoCache.readData(downloadItem.getUniqueId());
		if (item != null) {
			downloadItem.setDownloadedLength(item.getDownloadedLength());
			downloadItem.setTotalLength(item.getTotalLength());
			downloadItem.setStatus(item.getStatus());
		} else {
			downloadInfoCache.addCachedItem(downloadItem);
		}
	}

	/**
	 * 暂停下载
	 * 
	 * 暂停正在运行的对应任务，并从运行列表中移除
	 * 
	 * @param downloadItemId
	 */
	public synchronized void pauseDownloading(long downloadItemId) {
		// Runs under the manager lock, and the loop stops at the first task with a matching id, so
		// at most one task is paused and removed.
		Iterator<ADownloadTask> it = runningTasks.iterator();
		while (it.hasNext()) {
			ADownloadTask task = it.next();
			// 暂停正在运行的命令
			if (task.generateUniqueId() == downloadItemId) {
				task.pauseDownloading();
				it.remove();
				break;
			}
		}
	}

	/**
	 * 取消下载
	 * 
	 * 取消正在运行的对应任务，未完成的下载会删除临时文件并移出缓存
	 * 
	 * @param downloadItemId
	 */
	public synchronized void cancelDownloading(long downloadItemId) {
		// Stops and removes at most one running task with the id, the same way pauseDownloading
		// does.
		Iterator<ADownloadTask> it = runningTasks.iterator();
		while (it.hasNext()) {
			ADownloadTask task = it.next();
			// 取消正在运行的命令
			if (task.generateUniqueId() == downloadItemId) {
				task.cancelDownloading();
				it.remove();
				break;
			}
		}
		// Runs whether or not a running task was found, so a stopped but unfinished item is still
		// cleared.
		DownloadItem downloadItem = readDownloadInfo(downloadItemId);
		if (downloadItem != null && downloadItem.getStatus() != DownloadItem.DownloadStatus.STATUS_COMPLETE) {
			// 下载未完成
			File fi = new File(downloadItem.getTempPath());
			fi.delete(); // 直接删除吧
			downloadItem.setDownloadedLength(0L); // 从0开始计算
			removeDownloadTask(downloadItem);
			// The status is set on the local object after it has been removed from the cache, so
			// only holders of this object see STATUS_CANCEL.
			downloadItem.setStatus(DownloadItem.DownloadStatus.STATUS_CANCEL);
		}
	}

	public void printStack() {
	}
}
