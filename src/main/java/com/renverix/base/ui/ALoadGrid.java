/*
 * GridView base that puts off per-item loading until the user stops touch-scrolling. Its private
 * adapter asks the subclass for the count, data and views. getView lets preUpdateItemView fill in
 * quick content and calls delayLoadItemData only when that returns true and no touch-scroll is
 * active. Idle scroll states, notifyDataSetChanged and finished task results each post a delayed
 * handler message that redraws the grid DELAY_MILLS (30 ms) later. Any pending message of that
 * code is removed first, so a burst of events gives one redraw. Subclasses start loads through
 * childStartLoadTask, which registers this grid as the task's receiver.
 */
package com.renverix.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renverix.base.core.TaskManager;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;

/**
 * ImageView用户滑动时先加载文字信息，可以停顿下来获取到图片数据再加载图片这样能提高用户体验
 * <p/>
 * 其实，这里待处理的场景不仅包括图片，也可以是需要从在线获取的其他网络数据
 */
public abstract class ALoadGrid<T> extends GridView implements
		AbsListView.OnScrollListener, ITaskResultReceiver {

	protected Context context;
	
	private static final int DELAY_MILLS = 30; // 延迟30毫秒加载新的image
	/**
	 * Both codes are handled the same way in DelayLoadHandler; keeping them separate lets result
	 * redraws be cancelled apart from scroll redraws.
	 */
	private static final int ACTION_LOAD_IMAGE = 1001;
	private static final int MSG_IMAGE_LOADED = 1002;

	private int firstVisibleIndex = 0;// 当前显示的第一个图片
	private int lastVisibleIndex = 0; // 当前显示的最后一个图片
	/**
	 * Set true on touch-scroll and false on idle only; fling states are not handled, so during a
	 * fling it keeps its last value.
	 */
	private boolean isScrolling;
	private Handler mHandler;// 用来延迟加载图片的Handler
	private DelayLoadAdapter adapter;

	/** 抽象模板 */

	// 获取元素个数
	public abstract int getItemCount();
	
	// 获取元素数据
	public abstract T getItemData(int itemIdx);

	public abstract TaskManager getTaskManager();

	protected abstract View createItemView(int itemIdx); 
	
	// 更新itemView中的文字等信息，返回值是否需要加载该item中的image
	protected abstract boolean preUpdateItemView(View itemView, int itemIdx);
	

	public ALoadGrid(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ALoadGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ALoadGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	protected void init() {
		// A Handler built without a Looper binds to the current thread's looper, so construction
		// must happen on a looper thread such as the UI thread.
		mHandler = new DelayLoadHandler();
		adapter = new DelayLoadAdapter();
		setAdapter(adapter);
		setOnScrollListener(this);
	}
	

	/**
	 * Redraws at once, then schedules a second redraw after DELAY_MILLS that replaces any pending
	 * one.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// 当前延迟之后重新load image
		mHandler.removeMessages(ACTION_LOAD_IMAGE);
		mHandler.sendEmptyMessageDelayed(ACTION_LOAD_IMAGE, DELAY_MILLS);
	}

	/** parent onScroll Listener */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		return;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 停止滑动，空闲状态

			isScrolling = false;
			// 当前延迟之后重新load image
			mHandler.removeMessages(ACTION_LOAD_IMAGE);
			// Removing before sending keeps at most one load message queued, so repeated idle
			// events within 30 ms give a single redraw.
			mHandler.sendEmptyMessageDelayed(ACTION_LOAD_IMAGE, DELAY_MILLS);

			// 在view接近停止的时候设置region
			firstVisibleIndex = this.getFirstVisiblePosition();
			lastVisibleIndex = this.getLastVisiblePosition();
			
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 触摸滑动
			isScrolling = true;

			// Cancels both kinds of pending redraw so no item loads start while the finger is
			// moving.
			mHandler.removeMessages(ACTION_LOAD_IMAGE);
			mHandler.removeMessages(MSG_IMAGE_LOADED);

			break;
		}
	}

	protected void childStartLoadTask(AActionTask task) {
		// Registers this grid as the receiver, so the task's completion comes back through
		// onUIResultReceived.
		getTaskManager().executeTask(task, this, true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Drops queued redraws so the handler does not touch a grid that has left the window.
		if (mHandler != null) {
			mHandler.removeMessages(ACTION_LOAD_IMAGE);
			mHandler.removeMessages(MSG_IMAGE_LOADED);
		}
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
		// While scrolling, a finished result cancels pending result redraws instead of adding one;
		// the next idle state redraws anyway.
		if (isScrolling) {
			mHandler.removeMessages(MSG_IMAGE_LOADED);
		} else {
			// A result that failed or is null schedules nothing. A good one replaces any pending
			// result redraw, so three images finishing within 30 ms of each other lead to one
			// notifyDataSetChanged.
			if (task.taskStatus != AActionTask.TaskStatus.TASK_STATUS_COMPLETED || resultData == null) {
		
			} else {				
				mHandler.removeMessages(MSG_IMAGE_LOADED);
				mHandler.sendEmptyMessageDelayed(MSG_IMAGE_LOADED, DELAY_MILLS);
			}
		}
	}

	@Override
	public void onProgressChanged(AActionTask task, long current, long max, Object attach) {
		return;
	}

	
	private class DelayLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_LOAD_IMAGE:
				adapter.notifyDataSetChanged();
				break;

			case MSG_IMAGE_LOADED:

				adapter.notifyDataSetChanged();
				break;

			}
		}
	}
	
	/**
	 * 延迟加载指定item的数据
	 */
	protected abstract void delayLoadItemData(int itemIdx);
	

	private class DelayLoadAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return getItemCount();
		}
		
		@Override
		public T getItem(int position) {
			return getItemData(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// createItemView runs only for new views, but preUpdateItemView runs on every bind, so
			// a recycled view gets the content of its new position.
			if (convertView == null) {

				convertView = createItemView(position);
			}
			
			boolean shouldLoadData= preUpdateItemView(convertView, position);
			
			// Items bound during a touch-scroll skip the load; the idle redraw rebinds them, and
			// they load then.
			if (shouldLoadData && !isScrolling) {
				delayLoadItemData(position);
			}

			return convertView;
		}

	}
}
