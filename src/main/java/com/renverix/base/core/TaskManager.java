/*
 * Runs submitted tasks on thread pools picked by each task's pool mark, keeping a queue per pool,
 * weak receiver lists for queued tasks and a map from each taken-over task to its operation.
 * executeTask records the receiver, queues the task and starts a TaskOperation;
 * takeOverExecutingTask later binds an operation to the head of that pool's queue and caches the
 * pair. Completion and cancellation post a finish message through the handler container, and a
 * timeout posts a delayed one. subHandleMessage removes the cache entry for either message, so
 * only the first to arrive reaches notifyResultOnUI. Download tasks go through DownloadManager,
 * which is recorded as their receiver.
 */
package com.renverix.base.core;

import android.app.Application;
import android.os.Message;

import com.renverix.base.http.download.ADownloadTask;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.AActionTask.TaskStatus;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.task.TaskOperation;
import com.renverix.base.task.TaskTimeOutException;
import com.renverix.base.util.BaseConstants;
import com.renverix.base.util.MLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 任务管理器
 * <br>
 * 负责执行和维护app中所有的在逻辑上提交的任务
 * <br>
 */
public class TaskManager implements ISubMessageHandler {
	
	private Application imContext;
	private IHandlerContainer container;
	/**
	 * Tasks bound to an operation: added in takeOverExecutingTask, removed by the first finish or
	 * timeout message handled.
	 */
	private HashMap<AActionTask, TaskOperation> taskCaches;
	private DownloadManager downloadManager;
	/**
	 * Receivers of tasks still waiting in a queue; the list moves to the operation on take-over,
	 * and weak references keep this map from holding receivers alive.
	 */
	private HashMap<AActionTask, LinkedList<WeakReference<ITaskResultReceiver>>> receiverMap;
	/**
	 * One queue per pool mark, created when the first task with that mark is queued.
	 */
	private HashMap<BaseConstants.TaskPoolMark, LinkedList<AActionTask>> scheduleMap;
	/**
	 * Guards taskCaches, receiverMap and scheduleMap.
	 */
	private ReadWriteLock rwLock = new ReentrantReadWriteLock(false);
	private ITaskPreHandler preHandler;
	/**
	 * Created lazily on the first IMAGE or DOWNLOAD task and then reused.
	 */
	private ThreadPoolExecutor imageExecutor;
	private ThreadPoolExecutor downloadExecutor;

	public TaskManager(Application imContext, IHandlerContainer container) {
		this.imContext = imContext;
		this.container = container;
		// Registers itself so the container can hand the timeout and finish messages back to
		// subHandleMessage.
		this.container.addSubHandler(this);
		taskCaches = new HashMap<AActionTask, TaskOperation>();
		scheduleMap = new HashMap<BaseConstants.TaskPoolMark, LinkedList<AActionTask>>();
		receiverMap = new HashMap<AActionTask, LinkedList<WeakReference<ITaskResultReceiver>>>();
		downloadManager = new DownloadManager(imContext, this);
	}
	
	public void setPreHandler(ITaskPreHandler preHandler){
		this.preHandler = preHandler;
	}
	
	/**
	 * Passes false, so the task joins the tail of its pool's queue.
	 */
	public void executeTask(AActionTask task, ITaskResultReceiver receiver) {
		executeTask(task, receiver, false);
	}

	/**
	 * <br>provider执行任务
	 */
	public synchronized void executeTask(AActionTask task, ITaskResultReceiver receiver, boolean takeToFirst) {
		
		// The caller's receiver is registered with DownloadManager, and DownloadManager itself is
		// what this manager records as the task's receiver.
		if(task instanceof ADownloadTask){
			downloadManager.registerReceiver((ADownloadTask)task, receiver);
			receiver = downloadManager;
		}
		
		rwLock.readLock().lock();
		// A task already bound to an operation only gains a receiver: no new operation or timeout.
		// A task still waiting in its queue is not in taskCaches, so it takes the else branch; its
		// receiver and queue entry are deduplicated, but another operation and timeout message are
		// started.
		TaskOperation operation = taskCaches.get(task);
		if (operation != null) {
			MLog.i("任务");
			rwLock.readLock().unlock();
			operation.setReceiver(receiver);
		} else {
			MLog.i("开始执行:" + task);
			rwLock.readLock().unlock();
			// The read lock is released first because a ReentrantReadWriteLock cannot upgrade a
			// read lock, and asking for the write lock while holding it would block forever.
			rwLock.writeLock().lock();
			setTaskReceiver(task, receiver);
			rwLock.writeLock().unlock();
			// Putting the task at the head means the next operation in that pool takes it before
			// older queued tasks.
			if(takeToFirst){
				addToScheduleListTop(task);
			}else{
				addToScheduleList(task);
			}
			
			task.taskStatus = TaskStatus.TASK_STATUS_PROCESSING;
			// The started operation is not handed this task; it gets whatever task heads this
			// pool's queue when takeOverExecutingTask binds it.
			createAsyncExecuteTask(task.getPoolMark());
			// A zero or negative timeout posts nothing; otherwise the delayed message carries the
			// task so it can be matched and removed by token.
			if (task.getTimeOut() > 0) {
				Message msg = Message.obtain();
				msg.what = BaseConstants.MSG_TASK_TIME_OUT;
				msg.obj = task;
				container.sendChainMessageDelayed(msg, task.getTimeOut());
			}
		}
	}
	
	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * 执行异步任务
	 */
	private TaskOperation createAsyncExecuteTask(BaseConstants.TaskPoolMark poolMark) {
		// IMAGE and DOWNLOAD each share one pool sized from constants; any other mark uses the
		// TaskOperation constructor that takes no executor.
		TaskOperation operation;
		if(poolMark == BaseConstants.TaskPoolMark.IMAGE){
			if(imageExecutor == null){
				// Checked again inside the monitor so two first calls create one pool; calls from
				// executeTask already hold this monitor and simply re-enter it.
				synchronized (this) {
					if(imageExecutor == null){
						imageExecutor = ThreadPoolExecutorFactory.createThreadPoolExecutor(BaseConstants.TASK_POOL_SIZE_IMAGE);
					}
				}
			}
			operation = new TaskOperation(imContext, this, imageExecutor, poolMark);
		}else if(poolMark == BaseConstants.TaskPoolMark.DOWNLOAD){
			if(downloadExecutor == null){
				synchronized (this) {
					if(downloadExecutor == null){
						downloadExecutor = ThreadPoolExecutorFactory.createThreadPoolExecutor(BaseConstants.TASK_POOL_SIZE_DOWNLOAD);
					}
				}
			}
			operation = new TaskOperation(imContext, this, downloadExecutor, poolMark);
		}else{
			operation = new TaskOperation(imContext, this, poolMark);
		}
		operation.execute();
		return operation;
	}

	@Override
	public void subHandleMessage(Message msg) {
		AActionTask task;
		// Both cases remove the cache entry under the write lock, so when a timeout and a finish
		// race, only the first sees a non-null operation and notifies, and the later one finds
		// nothing.
		switch (msg.what) {
		case BaseConstants.MSG_TASK_TIME_OUT: // 任务超时
			task = (AActionTask) msg.obj;
			rwLock.writeLock().lock();
			TaskOperation ops = taskCaches.remove(task);
			rwLock.writeLock().unlock();
			if (ops != null) {
				// The timeout marks the task failed with a TaskTimeOutException before the
				// operation reports the result.
				task.taskStatus = TaskStatus.TASK_STATUS_FAIL;
				task.exception = new TaskTimeOutException();
				ops.notifyResultOnUI();
			}
			break;

		case BaseConstants.MSG_TASK_FINISH: // 通知UI
			task = (AActionTask) msg.obj;
			rwLock.writeLock().lock();
			TaskOperation operation = taskCaches.remove(task);
			rwLock.writeLock().unlock();
			if (operation == null) {
				//表示已经通知过或者取消了
				task.taskStatus = TaskStatus.TASK_STATUS_STOP;
			} else {
				//任务完成通知UI
				operation.notifyResultOnUI();
			}
			break;
		}
	}


	/**
	 * 处理运行完毕任务切换到UI
	 * 
	 * @param task
	 */
	public void handleTaskCompleted(AActionTask task) {
		// A null task is ignored.
		if (task != null) {
			rwLock.readLock().lock();
			TaskOperation operation = taskCaches.get(task);
			rwLock.readLock().unlock();
			// No cache entry means a timeout already removed it or the task was never taken over,
			// so it is only marked stopped.
			if (operation == null) {
				task.taskStatus = TaskStatus.TASK_STATUS_STOP;
			} else {
				// A STOP or FAIL status set earlier, such as by cancellation, is kept; only
				// otherwise does the task become COMPLETED.
				if(task.taskStatus != TaskStatus.TASK_STATUS_STOP && task.taskStatus != TaskStatus.TASK_STATUS_FAIL){
					task.taskStatus = TaskStatus.TASK_STATUS_COMPLETED;
				}
				// Removes this task's pending timeout by token so it cannot fire after completion.
				container.removeChainMessages(BaseConstants.MSG_TASK_TIME_OUT, task);
				Message msg = Message.obtain();
				msg.what = BaseConstants.MSG_TASK_FINISH;
				msg.obj = task;
				// The entry is removed and receivers notified only when the container delivers
				// this message to subHandleMessage.
				container.sendChainMessage(msg);
			}
		}
	}
	
	/**
	 * 取消任务
	 * @param task
	 */
	public void handleTaskCanceled(AActionTask task){
		// A completed task is not cancelled; onCancelled runs before any status change.
		if(task != null && task.taskStatus != TaskStatus.TASK_STATUS_COMPLETED){
			task.onCancelled();
			rwLock.readLock().lock();
			TaskOperation operation = taskCaches.get(task);
			rwLock.readLock().unlock();
			if (operation == null) {
				task.taskStatus = TaskStatus.TASK_STATUS_STOP;
			} else {
				task.taskStatus = TaskStatus.TASK_STATUS_STOP;
				container.removeChainMessages(BaseConstants.MSG_TASK_TIME_OUT, task);
				Message msg = Message.obtain();
				msg.what = BaseConstants.MSG_TASK_FINISH;
				msg.obj = task;
				container.sendChainMessage(msg);
			}
		}
	}

	/**
	 * 任务调度队列,每个置顶线程拿任务不用一个一个的去竞争任务了，而是通过这个队列，按照顺序去取得任务(需HashMap对应调度所有的任务)
	 * 
	 * @param task
	 */
	private void addToScheduleList(AActionTask task) {
		// Adds at the tail unless already queued, so resubmitting A to queue [A, B] leaves [A, B].
		rwLock.writeLock().lock();
		LinkedList<AActionTask> taskList = scheduleMap.get(task.getPoolMark());
		if (taskList == null) {
			taskList = new LinkedList<AActionTask>();
			scheduleMap.put(task.getPoolMark(), taskList);
			taskList.add(task);
			rwLock.writeLock().unlock();
		} else {
			if (!taskList.contains(task)) {// 先检测是否已经存在队列里了
				taskList.add(task);
			}
			rwLock.writeLock().unlock();
		}
	}

	/**
	 * 任务调度队列,每个置顶线程拿任务不用一个一个的去竞争任务了，而是通过这个队列，按照顺序去取得任务(需HashMap对应调度所有的任务)
	 * 
	 * @param task
	 */
	private void addToScheduleListTop(AActionTask task) {
		rwLock.writeLock().lock();
		LinkedList<AActionTask> taskList = scheduleMap.get(task.getPoolMark());
		if (taskList == null) {
			taskList = new LinkedList<AActionTask>();
			scheduleMap.put(task.getPoolMark(), taskList);
			taskList.add(task);
			rwLock.writeLock().unlock();
		} else {
			// Removing first makes this a move: with queue [A, B], putting B on top gives [B, A]
			// rather than a duplicate.
			taskList.remove(task);
			taskList.addFirst(task);
			rwLock.writeLock().unlock();
		}
	}

	/**
	 * 设置任务接收者
	 */
	private void setTaskReceiver(AActionTask task, ITaskResultReceiver receiver) {
		// Called with the write lock held. A receiver equal to a live entry is not added twice;
		// cleared references are skipped but stay in the list.
		LinkedList<WeakReference<ITaskResultReceiver>> rs = receiverMap.get(task);
		if (rs == null) {
			rs = new LinkedList<WeakReference<ITaskResultReceiver>>();
			receiverMap.put(task, rs);
			WeakReference<ITaskResultReceiver> can = new WeakReference<ITaskResultReceiver>(receiver);
			rs.add(can);
		} else {
			boolean exists = false;
			for (WeakReference<ITaskResultReceiver> value : rs) {
				if (value != null && value.get() != null) {
					ITaskResultReceiver term = value.get();
					if (term.hashCode() == receiver.hashCode() && term.equals(receiver)) {
						exists = true;
						break;
					}
				}
			}
			if (!exists) {
				WeakReference<ITaskResultReceiver> can = new WeakReference<ITaskResultReceiver>(receiver);
				rs.add(can);
			}
		}
	}

	/**
	 * 读取一个正在执行的任务
	 */
	public void takeOverExecutingTask(TaskOperation operation, BaseConstants.TaskPoolMark poolMark) {
		rwLock.readLock().lock();
		AActionTask task = null;
		LinkedList<AActionTask> taskList = scheduleMap.get(poolMark);
		// A missing or empty queue leaves the operation without a task.
		if (taskList == null || taskList.isEmpty()) {
			rwLock.readLock().unlock();
			// 不处理
		} else {
			rwLock.readLock().unlock();
			rwLock.writeLock().lock();
			// Rechecked because another thread can take the last task between releasing the read
			// lock and getting the write lock.
			if (!taskList.isEmpty()) {
				//任务调度队列,每个置顶线程拿任务不用一个一个的去竞争任务了，而是通过这个队列，按照顺序去取得任务
				task = taskList.removeFirst();
				LinkedList<WeakReference<ITaskResultReceiver>> receiverList = receiverMap.remove(task);
				operation.setTask(task);
				operation.setReceiverList(receiverList);
				// Caching lets later executeTask calls attach receivers to this operation and lets
				// finish or timeout messages find it.
				taskCaches.put(task, operation);
			}
			rwLock.writeLock().unlock();
		}
	}

	public void printStack() {
		MLog.i("tasks:");
		Set<Map.Entry<AActionTask, TaskOperation>> set = taskCaches.entrySet();
		for (Iterator<Map.Entry<AActionTask, TaskOperation>> it = set.iterator(); it.hasNext();) {
			Map.Entry<AActionTask, TaskOperation> entry = it.next();
			MLog.i("task:" + entry.getKey() + " op:" + entry.getValue());
		}
		// Logs each cached task with its operation, then the download manager's state.
		downloadManager.printStack();
	}
	
	public void cancelTask(AActionTask task, boolean noticeUI) {
		rwLock.writeLock().lock();
		// The cache entry stays, so handleTaskCanceled finds it and its 1002 notifies the receivers
		// once; without noticeUI, receivers are cleared before cancelling.
		TaskOperation operation = taskCaches.get(task);
		// A bound task is cancelled through its operation after the lock is released; without
		// noticeUI its receivers are cleared first.
		if (operation != null) {
			rwLock.writeLock().unlock();
			//noticeUI 如果在调用取消操作后不需要在向UI返回结果（意味着UI也取消了此动作），直接终止
			if(!noticeUI){
				operation.clearReceivers();
			}
			operation.cancel(true);
		} else {
			//如果此时任务已经在schedule队列中，则直接移除，并且通知UI这厮已经取消了
			task.taskStatus = TaskStatus.TASK_STATUS_STOP;
			LinkedList<AActionTask> taskList = scheduleMap.get(task.getPoolMark());
			if (taskList != null) {
				taskList.remove(task);
			}
			LinkedList<WeakReference<ITaskResultReceiver>> receiverList = receiverMap.remove(task);
			rwLock.writeLock().unlock();
			// Receivers are called outside the lock, most recently added first, with a null
			// result; each exception is logged so one failing receiver does not stop the rest.
			if (noticeUI && receiverList != null && receiverList.size() > 0) {
				while (!receiverList.isEmpty()) {
					WeakReference<ITaskResultReceiver> receiverRef = receiverList.removeLast();
					if (receiverRef != null && receiverRef.get() != null) {
						try {
							receiverRef.get().onUIResultReceived(task, null);
						} catch (Exception e) {
							MLog.e(e);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Optional hook given the task, its result and its receivers.
	 */
	public static interface ITaskPreHandler{
		public boolean preHandlerTaskResult(AActionTask task, Object resultData,
				LinkedList<WeakReference<ITaskResultReceiver>> receiverList);
	}

	/**
	 * Returns false when no pre-handler is set, otherwise whatever the hook returns.
	 */
	public boolean preHandlerTaskResult(AActionTask task, Object resultData,
			LinkedList<WeakReference<ITaskResultReceiver>> receiverList) {
		if(preHandler != null){
			return preHandler.preHandlerTaskResult(task, resultData, receiverList);
		}
		return false;
	}
	
}
