/*
 * Base Application that owns app-wide services and a main-thread message bus. onCreate installs a
 * crash handler and builds the GlobalHandler, the weak sub-handler list, the TaskManager and the
 * location manager; init, called afterwards, opens the global preferences and the request cache
 * and then runs onAsyncInited. Messages sent through the sendChain methods reach GlobalHandler,
 * which passes each one first to the single active handler and then to every registered sub
 * handler that can still be reached. The application also serves as the TaskManager's result
 * pre-handler.
 */
package com.renverix.client.framework;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renverix.base.core.IHandlerContainer;
import com.renverix.base.core.ISubMessageHandler;
import com.renverix.base.core.TaskManager;
import com.renverix.base.http.IHttpInfoProvider;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;
import com.renverix.client.framework.cache.RequestCache;
import com.renverix.client.framework.http.AJsonRequestTask;
import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.locate.ILocationManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用级上下文基类
 */
public abstract class AFApplication extends Application implements IHandlerContainer, IHttpInfoProvider,TaskManager.ITaskPreHandler  {

    /**
     * Created in onCreate, so it uses the main thread's looper; every sendChain call needs
     * onCreate to have run first.
     */
    private Handler                                   globalHandler;
    /**
     * Only one active handler is kept, and it is served before the list; it is held weakly so an
     * activity that never unregisters can still be collected.
     */
    private WeakReference<ISubMessageHandler>         activeHandler;
    private List<WeakReference<ISubMessageHandler>>   subHandlerList;

    private DownloadManager                           downloadManager;
    private TaskManager                               taskManager;
    private ILocationManager                          locationManager;

    //==================================数据缓存===========================================
    private RequestCache                           requestCache;


    //==================================全局信息缓存===========================================
    private SharedPreferences                      globalPreManager;

	/**
	 * 初始化全局配置与请求缓存
	 * */
	public final boolean init() {
        // Returns false if opening the preferences, building or initializing the cache, or the
        // hook throws; before init runs, getGlobalPreManager and getRequestCache return null.
        boolean isSuccess = false;
        try {
            globalPreManager = getSharedPreferences("SP_TF_GLOBAL", MODE_PRIVATE);
            requestCache = new RequestCache(this);
            requestCache.initCache();

            // The hook runs only after the cache is initialized, and an exception from it also
            // makes init return false.
            onAsyncInited();
            isSuccess = true;
        } catch (Exception e) {
            MLog.e(e);
        }
		return isSuccess;
	}

    /**
     * 初始化完成后的回调，子类可额外执行初始化操作
     * */
	protected void onAsyncInited() {

	}

	@Override
    public void onCreate() {
        super.onCreate();
        // Replaces the process-wide default handler, so an uncaught exception on any thread is
        // logged and the process exits with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                MLog.e(ex);
                System.exit(0);
            }
        });
        globalHandler = new GlobalHandler();
        subHandlerList = new ArrayList<WeakReference<ISubMessageHandler>>(16);

        taskManager = new TaskManager(this,this);
        locationManager = createLocateManager();

    }

    @Override
    public void addSubHandler(ISubMessageHandler subHandler) {
        // Nothing here unregisters a sub handler; an entry leaves only after its referent is
        // collected and a later message is dispatched. Adding the same handler twice makes it
        // receive each message twice.
        subHandlerList.add(new WeakReference<ISubMessageHandler>(subHandler));
    }

    @Override
    public void sendChainMessage(Message msg) {
        globalHandler.sendMessage(msg);
    }

    public void sendChainMessage(int what,Object  obj) {
        // Obtains a pooled message already targeted at globalHandler, so sendToTarget queues it
        // there.
        Message msg = Message.obtain(globalHandler, what, obj);
        msg.sendToTarget();
    }

    @Override
    public void sendChainMessageDelayed(Message msg, long delayed) {
        globalHandler.sendMessageDelayed(msg, delayed);
    }

    @Override
    public void sendChainEmptyMessage(int what) {
        globalHandler.sendEmptyMessage(what);
    }

    @Override
    public void sendChainEmptyMessageDelayed(int what, long delayed) {
        globalHandler.sendEmptyMessageDelayed(what, delayed);
    }

    @Override
    public void removeChainMessages(int what, Object object) {
        // Handler matches object by identity against msg.obj; a null object removes every pending
        // message with that what.
        globalHandler.removeMessages(what, object);
    }

    @Override
    public void removeChainMessages(int what) {
        globalHandler.removeMessages(what);
    }

    public ILocationManager getLocationManager() {
        return locationManager;
    }

    public DownloadManager getDownloadManager(){
        return taskManager.getDownloadManager();
    }

    public TaskManager getTaskManager()   {
        return taskManager;
    }

    public SharedPreferences getGlobalPreManager() {
        return globalPreManager;
    }

    /**
     * 获得请求缓存管理器
     */
    public RequestCache getRequestCache() {
        return requestCache;
    }


    public abstract String getBaseRequestUrl();


    @SuppressLint("HandlerLeak")
    public class GlobalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The active handler goes first, so an object that is also in subHandlerList gets the
            // same message twice.
            if (activeHandler != null && activeHandler.get() != null) {
                activeHandler.get().subHandleMessage(msg);
            }

            if (subHandlerList != null && subHandlerList.size() != 0) {
                // Runs over a copy, so a handler may add a sub handler from inside
                // subHandleMessage; cleared entries are dropped from the list itself.
                Iterator<WeakReference<ISubMessageHandler>> tmpDelegateList = new ArrayList<WeakReference<ISubMessageHandler>>(subHandlerList).iterator();
                while (tmpDelegateList.hasNext()) {
                    WeakReference<ISubMessageHandler> ref = tmpDelegateList.next();
                    if (ref != null && ref.get() != null) {
                        ref.get().subHandleMessage(msg);
                    } else {
                        // Lazy clean
                        subHandlerList.remove(ref);
                    }
                }
            }
        }
    }

    @Override
    public void registerActiveSubHandler(ISubMessageHandler subHandler) {
        activeHandler = new WeakReference<ISubMessageHandler>(subHandler);
    }

    @Override
    public synchronized void unregisterActiveSubHandler(ISubMessageHandler subHandler) {
        if (activeHandler != null) {
            ISubMessageHandler sub = activeHandler.get();
            // Clears only when the caller is still the active handler: if A resumes, then B
            // resumes, then A is destroyed, unregister(A) leaves B active.
            if (sub != null && sub.equals(subHandler)) {
                activeHandler = null;
            }
        }
    }

    /**
     * Short toasts shown with the application context; showToast(String) behaves the same as
     * toastMessage(String).
     */
    public void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化定位管理器
     */
    protected abstract ILocationManager createLocateManager();


    @Override
    public boolean preHandlerTaskResult(AActionTask task, Object resultData, LinkedList<WeakReference<ITaskResultReceiver>> listeners) {
        if(task!= null  && task.taskStatus != AActionTask.TaskStatus.TASK_STATUS_COMPLETED){
            MLog.i("task execute fail:"+task);
        }
        if(task instanceof AJsonRequestTask){ //公共Json 任务处理
            if(task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED){
                // For a completed JSON task, resultData must be a ResponseResult or the cast
                // throws; the switch has only a default branch, so the result code changes
                // nothing.
                ResponseResult responseResult = (ResponseResult) resultData;
                int resultCode = responseResult.getResultCode();
                switch (resultCode){
                    default:
                        break;
                }
            }
        }

        // Always returns false, whatever the task or result.
        return false;
    }

    public abstract String getCaptureFolder();
}
