/*
 * ListView base that splits each row update into an immediate pass and a deferred pass. The
 * adapter wraps each subclass view in a RelativeLayout tagged with a ViewUpdater that remembers
 * the row's position, and getView runs updateItemView at once. When scrolling goes idle or
 * notifyDataSetChanged is called, a handler message fires 30 ms later. loadDelayDatas then walks
 * the visible children and calls delayUpdateItemView with the data for each stored position.
 * Touch-scrolling cancels a pending deferred pass.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 
 *待处理的场景包括图片，也可以是需要从在线获取的其他网络数据, 请用ViewUpdater 代替adapter 里的ViewHolder。
 */
public abstract class ALoadList<T> extends ListView implements
		AbsListView.OnScrollListener {

	protected Context imContext;
	private static final int DELAY_MILLS = 30; // 延迟30毫秒加载新的image
	/**
	 * The handler ignores msg.what and runs loadDelayDatas for any message, so this is the only
	 * code posted.
	 */
	private static final int CODE_LOAD_IMAGE = 1001;

	private Handler mHandler;
	private DelayLoadAdapter adapter;

	// 获取元素个数
	public abstract int getItemCount();

	// 获取元素数据
	public abstract T getItemData(int itemIdx);

	// * 更新itemView中的其他信息
	protected abstract void updateItemView(View itemView, T itemData);

	protected abstract void delayUpdateItemView(View itemView, T itemData);

	// itemView中添加需要动态加载的部分，注意不要直接添加itemView，这样做主要需要包含一个ViewGroup
	protected abstract View createItemView(int itemIndex);

	public ALoadList(Context context) {
		super(context);
		imContext = context;

		init();
	}

	public ALoadList(Context context, AttributeSet attrs) {
		super(context, attrs);
		imContext = context;
		init();
	}

	public ALoadList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imContext = context;
		init();
	}

	private void init() {
		mHandler = new DelayLoadHandler();
		adapter = new DelayLoadAdapter();
		setAdapter(adapter);
		setOnScrollListener(this);
	}

	protected void loadDelayDatas() {
		// 遍历所有子View，对应更新其item
		int viewCount = this.getChildCount();
		for (int i = 0; i < viewCount; ++i) {
			View itemView = this.getChildAt(i);
			if (!itemView.isShown()) {
				continue;
			}

			Object obj = itemView.getTag();
			// Children whose tag is not a ViewUpdater, that is, views this adapter did not build,
			// are skipped.
			if (obj == null || !(obj instanceof ALoadList.ViewUpdater)) {
				continue;
			}

			ViewUpdater viewUpdater = (ViewUpdater) obj;
			// The data comes from the position stored at bind time, because child indexes count
			// from the first visible row: child 0 may be showing position 40.
			viewUpdater.delayUpdateItemView(getItemData(viewUpdater.position));
		}
	}

	/**
	 * Redraws at once, then schedules the deferred pass after DELAY_MILLS, replacing any pending
	 * one.
	 */
	protected void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// 当前延迟之后重新load image
		mHandler.removeMessages(CODE_LOAD_IMAGE);
		mHandler.sendEmptyMessageDelayed(CODE_LOAD_IMAGE, DELAY_MILLS);
	}

	/** parent onScroll Listener */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		return;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling neither cancels nor schedules anything; the deferred pass waits for the idle
		// state.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 停止滑动，空闲状态

			// 当前延迟之后重新load image
			mHandler.removeMessages(CODE_LOAD_IMAGE);
			mHandler.sendEmptyMessageDelayed(CODE_LOAD_IMAGE, DELAY_MILLS);
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 触摸滑动

			mHandler.removeMessages(CODE_LOAD_IMAGE);

			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mHandler != null) {
			// Drops the queued deferred pass so it does not run against a list that has left the
			// window.
			mHandler.removeMessages(CODE_LOAD_IMAGE);
		}
	}

	private class DelayLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			loadDelayDatas();
		}
	}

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

			if (convertView == null) {

				// The subclass view is placed inside a new full-size RelativeLayout, and the tag
				// goes on that wrapper, leaving the subclass view's own tag untouched.
				RelativeLayout layout = new RelativeLayout(imContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				View imageLoadView = createItemView(position);
				layout.addView(imageLoadView, params);

				ViewUpdater viewUpdater = new ViewUpdater();
				viewUpdater.itemView = imageLoadView;

				layout.setTag(viewUpdater);
				convertView = layout;
			}

			// The position is reassigned on every bind because recycled wrappers move between
			// rows, and loadDelayDatas relies on it being current.
			Object tag = convertView.getTag();
			if (tag != null && tag instanceof ALoadList.ViewUpdater) {
				((ViewUpdater) tag).position = position;
				((ViewUpdater) tag).updateItemView(getItem(position));
			}

			return convertView;
		}

	}

	/**
	 * Pairs a row's inner view with its latest position and forwards both update passes to the
	 * outer class's abstract methods.
	 */
	private class ViewUpdater {
		public int position;
		public View itemView;

		public void updateItemView(final T item) {
			ALoadList.this.updateItemView(itemView, item);
		}

		public void delayUpdateItemView(final T item) {
			ALoadList.this.delayUpdateItemView(itemView, item);
		}
	}
}
