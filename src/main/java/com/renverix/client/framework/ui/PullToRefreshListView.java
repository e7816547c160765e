/*
 * Tracks a drag that starts while row 0 is visible and turns half the finger's travel into the
 * header's top padding, moving through the states DONE, PULL, RELEASE and REFRESHING. A negative
 * top padding equal to the header's measured height hides the header. setState picks the arrow,
 * progress bar and tip text, and resets that padding for DONE and REFRESHING. Each touch event is
 * passed on to ListView, so the list still scrolls during a pull.
 */
package com.renverix.client.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renverix.client.framework.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表
 * <p>
 * Row 0 is the header that shows pull / release / refreshing. Pulling the top of the list down by
 * more than the header's height and letting go calls the listener; onRefreshComplete hides the
 * header again.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private View arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdated;
	private int headerHeight;
	private int state = DONE;
	private boolean atTop = true;
	/**
	 * -1 marks that no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrow = header.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tips = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs gives the height the header wants before layout; that
		// height is the hiding offset.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Added as not selectable, so the header never takes clicks or selection.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		lastUpdated.setText(getContext().getString(R.string.pull_to_refresh_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		setState(DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Updated on each scroll; onTouchEvent reads it to decide whether a pull can start.
		atTop = firstVisibleItem == 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts being tracked once the list scrolls up to
			// the top.
			if (startY < 0 && atTop) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// the header follows half the finger's way
				int offset = (int) (ev.getY() - startY) / 2;
				if (offset > 0) {
					setState(offset > headerHeight ? RELEASE : PULL);
					header.setPadding(0, offset - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Lifting in RELEASE keeps the header open at padding 0 until onRefreshComplete;
			// lifting in PULL snaps it back.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		switch (state) {
		case PULL:
			tips.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			tips.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			tips.setText(R.string.pull_to_refresh_refreshing_label);
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			tips.setText(R.string.pull_to_refresh_pull_label);
			// A top padding of minus the height pushes the whole header above the list's top.
			header.setPadding(0, -headerHeight, 0, 0);
		}
	}

}
