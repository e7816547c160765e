/*
 * Grid view that holds back item loading while the user drags it. The inner adapter asks the
 * subclass for the count, the data and the views. It calls delayLoadItemData only when
 * preUpdateItemView returns true and no touch scroll is in progress. Refreshes go through a
 * Handler, where either message code calls notifyDataSetChanged on the adapter 30 ms later.
 */
package com.renverix.client.framework.ui;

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
 * 封装基于GridView的{@code ALoadGrid}，包括滑屏加载等，
 * 注意，实现这个类不需要使用{@linkplain BaseAdapter}来操作数据源。
 */
public abstract class ALoadGrid<T> extends GridView implements
		AbsListView.OnScrollListener, ITaskResultReceiver {
	private static final int ACTION_LOAD_IMAGE = 1001;
	private static final int MSG_IMAGE_LOADED = 1002;
	private static final int DELAY_MILLS = 30;
	
	private Handler mHandler;
	protected Context context;
	/**
	 * Set at the touch-scroll state and cleared at idle; a fling leaves it unchanged.
	 */
	private boolean isScrolling;
	private int firstVisibleIndex = 0;
	private int lastVisibleIndex = 0;
	private DelayLoadAdapter adapter;

	private class DelayLoadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ALoadGrid.this.getItemCount();
		}

		@Override
		public T getItem(int position) {
			return ALoadGrid.this.getItemData(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view reaches preUpdateItemView as it is, so that method has to rebind it
			// for the new position.
			if (convertView == null) {
				convertView = ALoadGrid.this.createItemView(position);
			}
			boolean needLoadImage = ALoadGrid.this.preUpdateItemView(
					convertView, position);
			if (needLoadImage && !ALoadGrid.this.isScrolling) {
				ALoadGrid.this.delayLoadItemData(position);
			}
			return convertView;
		}
	}

	private class DelayLoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Both codes lead to the same refresh; because removeMessages works per code, one
			// pending refresh can be dropped while the other stays queued.
			switch (msg.what) {
			case ACTION_LOAD_IMAGE:
				ALoadGrid.this.adapter.notifyDataSetChanged();
				break;
			case MSG_IMAGE_LOADED:
				ALoadGrid.this.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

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

	/**
	 * Called by every constructor; it registers this grid as its own scroll listener, and a later
	 * setOnScrollListener call would replace it.
	 */
	protected void init() {
		mHandler = new DelayLoadHandler();
		adapter = new DelayLoadAdapter();
		setAdapter(adapter);
		setOnScrollListener(this);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// Refreshes at once, then queues one more refresh; removing the pending message first
		// collapses calls made within 30 ms into a single delayed refresh.
		this.mHandler.removeMessages(ACTION_LOAD_IMAGE);
		mHandler.sendEmptyMessageDelayed(ACTION_LOAD_IMAGE, DELAY_MILLS);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			// The queued refresh reruns getView with isScrolling false, so loads skipped during
			// the drag start now.
			this.mHandler.removeMessages(ACTION_LOAD_IMAGE);
			this.mHandler.sendEmptyMessageDelayed(ACTION_LOAD_IMAGE,
					DELAY_MILLS);
			firstVisibleIndex = getFirstVisiblePosition();
			lastVisibleIndex = getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			this.mHandler.removeMessages(ACTION_LOAD_IMAGE);
			this.mHandler.removeMessages(MSG_IMAGE_LOADED);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending refreshes so the adapter is not refreshed after the view leaves the
		// window.
		if (mHandler != null) {
			mHandler.removeMessages(ACTION_LOAD_IMAGE);
			mHandler.removeMessages(MSG_IMAGE_LOADED);
		}
	}
	
	protected void childStartLoadTask(AActionTask task) {
		// Results are delivered back to this grid's onUIResultReceived.
		getTaskManager().executeTask(task, this, true);
	}

	/**
	 * 实现了{@code ITaskResultReceiver}的接口，处理了UI线程的事件
	 */
	public void onUIResultReceived(AActionTask task, Object response) {
		// A result that arrives mid-drag cancels any pending task refresh; the next refresh then
		// comes from the idle state change.
		if (isScrolling) {
			mHandler.removeMessages(MSG_IMAGE_LOADED);
			return;
		}
		// Only completed tasks with a non-null response queue a refresh; other statuses and null
		// responses do nothing.
		if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
			if (response != null) {
				mHandler.removeMessages(MSG_IMAGE_LOADED);
				mHandler.sendEmptyMessageDelayed(MSG_IMAGE_LOADED, DELAY_MILLS);
			}
		}
	}

	protected abstract void delayLoadItemData(int position);

	protected abstract View createItemView(int position);

	protected abstract boolean preUpdateItemView(View convertView, int position);

	public abstract int getItemCount();

	public abstract T getItemData(int position);

	public abstract TaskManager getTaskManager();

	public void onProgressChanged(AActionTask task, long total, long comp, Object response) {

	}
}
