/*
 * Shows a paged list that fetches pages through tasks from the application's task manager and
 * appends each answered page to an in-memory list behind a private adapter. Adapter refreshes and
 * next-page requests go through a Handler with a 30 ms delay, so bursts of calls collapse into
 * one. While the finger drags the list, rows bind only cheap data; heavy item loading such as
 * images runs once scrolling goes idle. A footer row shows loading or failure text and retries on
 * click. An inner pull-to-refresh frame scrolls its parent to reveal a header and calls
 * startLoading when released past the threshold.
 */
package com.renverix.client.framework.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.renverix.base.core.TaskManager;
import com.renverix.base.http.img.ImageLoadTask;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.R;
import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageData;
import com.renverix.client.framework.page.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply row views and the page request task. The application context is cast to T,
 * which must be an AFApplication or the cast throws during construction.
 */
public abstract class ALoadList<T extends AFApplication> extends ListView implements AbsListView.OnScrollListener, ITaskResultReceiver, View.OnClickListener {

    /** 延迟更新数据的时间30ms **/
    private static final int DELAY_MILLS = 30;

    /** 刷新的Message */
    private static final int ACTION_REFRESH = 1001;

    /** 加载下一页的Message */
    private static final int ACTION_LOAD_NEXT = 1002;

    /** 更新刷新的状态的 Message */
    private static final int ACTION_UPDATE_REFRESH_STATE = 1003;

    /**
     * 刷新状态
     */
    public enum RefreshStatus {
        /**
         * A pull moves through PULL_TO_REFRESH, then RELEASE_TO_REFRESH once the pull is far
         * enough, then REFRESH_DOING on release, and back to REFRESH_DONE.
         */
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESH_DOING, REFRESH_DONE
    }

    /** 加载任务管理器 **/
    private TaskManager taskManager;

    /** Handler用于实现延迟更新数据 */
    private Handler mHandler;

    /** 是否正在滚动 */
    private boolean isScrolling;

    /** 应用上下文 */
    protected T context;

    /** 当前页信息 */
    private PageInfo currentPage = PageInfo.createInitPage();

    /** 是否正在加载更多 */
    private boolean isLoadingMore;

    /** The last page request started; answers to any other are stale. */
    private APageRequestTask loadingTask;

    /** 列表的数据 */
    private List<Object> dataList = new ArrayList<Object>();

    /** 延时加载的适配器 */
    private DelayLoadAdapter adapter;

    public ALoadList(Context context) {
        super(context);
        // The erased generic cast is checked against AFApplication here, and initView then calls
        // getTaskManager on it.
        this.context = (T) context.getApplicationContext();
        initView();
    }

    public ALoadList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (T) context.getApplicationContext();
        initView();
    }

    public ALoadList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = (T) context.getApplicationContext();
        initView();
    }

    /**
     * The handler and adapter must exist before the footer and scroll listener are wired, because
     * callbacks from either use them.
     */
    protected void initView() {
        taskManager = context.getTaskManager();
        mHandler = new DelayLoadHandler();
        adapter = new DelayLoadAdapter();
        this.setAdapter(adapter);
        setOnScrollListener(this);
        lay_loadingview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fnf_lay_foot_aloadlist, null);
        tv_loadingview = (TextView) lay_loadingview.findViewById(R.id.tv_loadview);
        lay_loadingview.setOnClickListener(this);
        addFooterView(lay_loadingview);
    }

    /** 获取下一页数据的显示布局 */
    private LinearLayout lay_loadingview;

    /** 获取下一页显示的TextView */
    private TextView tv_loadingview;

    /**
     * Resets to the initial page and empties the data before queuing a load, so the next response
     * with start 0 replaces the list. A request still in flight no longer holds the load back,
     * and its answer is dropped when it comes.
     */
    public final void startLoading() {
        currentPage = PageInfo.createInitPage();
        dataList.clear();
        adapter.notifyDataSetChanged();
        // Without this reset, a load already marked in progress would make the handler skip the
        // new request.
        isLoadingMore = false;
        loadNextPage();
    }

    /**
     * Coalesces refreshes: calls at 0, 10 and 20 ms leave one message, so the adapter refreshes
     * once at about 50 ms.
     */
    public void notifyDataSetChanged() {
        mHandler.removeMessages(ACTION_REFRESH);
        mHandler.sendEmptyMessageDelayed(ACTION_REFRESH, DELAY_MILLS);
    }

    protected Object getItemData(int position) {
        // The position must not be negative; only the upper bound returns null.
        return dataList != null && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A listener that is already wrapped is passed through unchanged, so it is never wrapped
        // twice.
        if (listener instanceof WrapperItemClickListener) {
            super.setOnItemClickListener((WrapperItemClickListener) listener);
        } else {
            super.setOnItemClickListener(new WrapperItemClickListener(listener));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                // While this is true, getView skips delayLoadItemData, and the pending refresh is
                // dropped so rows are not rebound under the finger.
                isScrolling = true;
                // 禁用刷新
                mHandler.removeMessages(ACTION_REFRESH);

                break;

            case OnScrollListener.SCROLL_STATE_IDLE:

                // Idle triggers a refresh so that visible rows rebind, and this time getView calls
                // delayLoadItemData for them.
                isScrolling = false;

                // 开始延迟刷新
                mHandler.removeMessages(ACTION_REFRESH);
                mHandler.sendEmptyMessageDelayed(ACTION_REFRESH, DELAY_MILLS);

                break;

            // A fling leaves isScrolling as the touch phase set it, so loading stays deferred
            // until idle.
            case OnScrollListener.SCROLL_STATE_FLING:
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last data row is visible. For example, with 20 items, first 12 and 8
        // visible gives 20 >= 20. An empty list also matches, since 0 >= 0. The frequent calls are
        // debounced by loadNextPage and guarded by isLoadingMore.
        if (firstVisibleItem + visibleItemCount >= dataList.size()) {
            // 开始加载下一页面
            loadNextPage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the delayed refresh is dropped; a queued load-next message still runs after detach.
        if (mHandler != null) {
            // 禁用刷新
            mHandler.removeMessages(ACTION_REFRESH);
        }
    }

    /**
     * 预先更新item的视图，用户可以直接更新TextView等本地资源<br/>
     * <b>注意：如果要加载ImageView的图片资源，可以在预加载阶段对ImageView设置Tag，真正的加载在delayLoadItemData方法中进行 </b>
     */
    protected abstract boolean preUpdateItemView(View view, int position);

    /**
     * 创建每个Item的View
     */
    protected abstract View createItemView(int position);

    /**
     * 开始延迟加载的item数据，主要是图片的下载。
     */
    protected abstract void delayLoadItemData(int position);

    /**
     * 创建加载数据的任务
     */
    protected abstract APageRequestTask createLoadTask(AFApplication app, PageInfo page);

    /**
     * 成功加载了一页数据，如果PageInfo.start为0表明为第一页,如果有下一页,PageInfo.hasNext()返回true，否则返回false
     */
    protected void onNextPageLoaded(PageInfo page) {

    }

    /**
     * 没有更多页面的数据
     */
    protected void onLastPageLoaded(PageInfo page) {

    }

    /**
     * 页面数据加载失败
     */
    protected void onLoadFail() {

    }

    /**
     * the method will be invoked when user release finger, start to refresh data
     */
    protected void handleRefreshData() {

    }

    /** 滚动停止后的处理函数 */
    protected void handleFinishScroll() {

    }

    /**
     * 删除请注意单线程操作，不要引起dataList在加载页面数据时出现异常
     */
    protected final void removeItem(int position) {
        // Does not notify the adapter; the caller must refresh the list afterwards.
        dataList.remove(position);
    }

    /**
     * 清空所有的列表Item
     */
    protected final void removeAllItem() {
        dataList.clear();
        // Notifies at once rather than through the delayed handler.
        adapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        // Debounces repeated triggers from onScroll, footer clicks and startLoading into a single
        // request message.
        mHandler.removeMessages(ACTION_LOAD_NEXT);
        mHandler.sendEmptyMessageDelayed(ACTION_LOAD_NEXT, DELAY_MILLS);
    }

    @Override
    public void onClick(View v) {
        // The footer was given this as its click listener, so a tap on the footer retries or
        // requests the next page.
        if (v.getId() == R.id.lay_foot_aloadlist) {
            loadNextPage();
        }
    }

    @Override
    public void onUIResultReceived(AActionTask task, Object resultData) {
        if (task instanceof APageRequestTask) {

            MLog.i(task.toString() + " " + resultData);
            // Drops any answer that is not from the last request started, such as one made stale
            // by startLoading.
            if (!task.equals(loadingTask)) {
                return;
            }
            // Cleared before the status check, so a failed load can be retried by scrolling or by
            // tapping the footer.
            isLoadingMore = false;

            if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
                ResponseResult result = (ResponseResult) resultData;
                // A result code of 1 counts as success; any other code, or a task that did not
                // complete, reaches the failure branch below.
                if (result.getResultCode() == 1) {
                    PageData pageData = (PageData) result.getData();
                    this.currentPage = pageData.pageInfo;
                    // A page starting at 0 replaces the list rather than appending, which is how a
                    // refresh swaps in fresh data.
                    if (this.currentPage.start == 0) {
                        this.dataList.clear();
                    }
                    // dataList is null for an empty page.
                    if (pageData.dataList != null) {
                        this.dataList.addAll(pageData.dataList);
                    }
                    adapter.notifyDataSetChanged();
                    if (this.currentPage.hasNext()) {
                        tv_loadingview.setText(R.string.loading_more);
                        onNextPageLoaded(currentPage);
                    } else {
                        // On the last page only the text is hidden; the footer row itself stays in
                        // the list.
                        tv_loadingview.setVisibility(View.GONE);
                        onLastPageLoaded(currentPage);
                    }
                    return;
                }
            }

            // Shows the failure text in the footer, so the user can tap it to retry.
            tv_loadingview.setText(R.string.loading_fail);
            onLoadFail();

        } else if (task instanceof ImageLoadTask) {

            // 图片加载完成后延迟刷新列表
            if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
                // Goes through the delayed refresh, so several images finishing close together
                // cause one adapter refresh.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProgressChanged(AActionTask task, long value, long max, Object data) {

    }

    private class DelayLoadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change when items are removed and are not stable.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {
                // createItemView is called only when there is no recycled view; recycled views go
                // straight to preUpdateItemView.
                convertView = createItemView(position);
            }

            // 预加载Item View
            boolean needLoadData = preUpdateItemView(convertView, position);

            // A true return from preUpdateItemView asks for the heavy load, which runs only when
            // the list is not being dragged.
            if (needLoadData) {
                // 执行实际的加载Item内容
                if (!isScrolling) {
                    delayLoadItemData(position);
                }
            }

            return convertView;
        }
    }

    /**
     * Created in initView with no Looper argument, so it handles messages on the thread that built
     * the list view.
     */
    private class DelayLoadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_REFRESH:
                    adapter.notifyDataSetChanged();
                    break;

                case ACTION_LOAD_NEXT:

                    MLog.i("loadNextPage:" + String.valueOf(currentPage));
                    // 加载下一页
                    if (!isLoadingMore && currentPage.hasNext()) {
                        MLog.i("loadNextPage: start");
                        APageRequestTask task = createLoadTask(context, currentPage.createNext());
                        // Recorded before execution so that onUIResultReceived can match this
                        // task's answer and ignore older ones.
                        loadingTask = task;
                        taskManager.executeTask(task, ALoadList.this);
                        isLoadingMore = true;
                        tv_loadingview.setText(R.string.loading_more);
                        // Makes the text visible again, because it may have been hidden after an
                        // earlier last page.
                        tv_loadingview.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;

            }
        }
    }

    private static class WrapperItemClickListener implements OnItemClickListener {

        private OnItemClickListener realListener;

        public WrapperItemClickListener(OnItemClickListener realListener) {
            this.realListener = realListener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards only when the position is between 0 and the adapter's count and a real
            // listener was given; a null listener is accepted and ignored.
            if (position >= 0 && position <= parent.getAdapter().getCount() && realListener != null) {
                realListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * PullToRefreshView
     */
    private class RefreshFrame extends FrameLayout implements Runnable {

        /**
         * The finger distance is divided by this to get the header scroll, so a pull of 150 px
         * moves the parent 75 px.
         */
        private static final int DISTANCE_RATIO = 2;
        /* 定义头部控件高度相对于本身高度的比 */
        private static final int HEIGHT_RATIO = 1;

        /**
         * Duration in milliseconds of the scroller animations that snap the header back or to its
         * resting place.
         */
        private int mAnimationDuration = 800;
        /**
         * The system touch slop; smaller downward moves are ignored while the header is not
         * pulled.
         */
        private int fingerLimit;

        // pull to refresh header view Height
        private int headContentHeight;

        // 一个RelativeLayout，用来表示整个header view
        private RelativeLayout layoutView;

        // 整个 header view中的箭头图标
        private ImageView arrowImageView;

        // 整个 header view中的一个progress条
        private ProgressBar progressBar;

        // 整个 header view中的一个textview
        private TextView statusText;

        // 箭头的旋转动画
        private RotateAnimation animation;

        // 反向的旋转动画
        private RotateAnimation reverseAnimation;
        /**
         * Drives the parent's scroll through run, which reposts itself each frame.
         */
        private Scroller mHeaderScroller;

        // status of refresh
        public RefreshStatus currentRefreshStatus;

        /**
         * Set to false when the state becomes REFRESH_DONE, and set back to true by run once the
         * snap-back scroll ends.
         */
        public boolean viewStatusOver = true;

        /**
         * Set when the pull crosses the release threshold, so that dropping back to
         * PULL_TO_REFRESH plays the reverse arrow animation.
         */
        private boolean isHeaderBack;

        /**
         * The gesture origin is the raw Y plus the parent scroll, so distances stay correct while
         * the header is already partly shown.
         */
        private float downParentScrollY;
        private float startY;
        /**
         * True while a finger is down; it blocks scroller animations so they do not fight the
         * drag.
         */
        private boolean closeHandle = false;

        public RefreshFrame(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initRefreshView(context);
        }

        public RefreshFrame(Context context) {
            super(context);
            initRefreshView(context);
        }

        public void reInitRefreshView() {
            // Stops any running animation before snapping the parent back to the top with no
            // animation.
            removeCallbacks(this);
            startY = 0;
            downParentScrollY = 0;
            isHeaderBack = false;
            currentRefreshStatus = RefreshStatus.REFRESH_DONE;
            parentScrollTo(0, 0);
        }

        public void reInitRefreshStartPos() {
            startY = 0;
            downParentScrollY = 0;
        }

        private void initRefreshView(Context context) {
            mHeaderScroller = new Scroller(context);
            layoutView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mui__pull_to_refresh_view, null);
            arrowImageView = (ImageView) layoutView.findViewById(R.id.mui__arrow_image_view);
            progressBar = (ProgressBar) layoutView.findViewById(R.id.mui__refresh_progress);
            statusText = (TextView) layoutView.findViewById(R.id.mui__refresh_desc);
            fingerLimit = ViewConfiguration.get(context).getScaledTouchSlop();
            addView(layoutView);
            animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(250);
            animation.setFillAfter(true);
            reverseAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            reverseAnimation.setInterpolator(new LinearInterpolator());
            reverseAnimation.setDuration(200);
            reverseAnimation.setFillAfter(true);
            currentRefreshStatus = RefreshStatus.REFRESH_DONE;// 初始状态为刷新完成
        }

        public void parentScrollTo(int distanceX, int distanceY) {
            // The header hides above the frame through a negative top margin, so a negative parent
            // scroll reveals it.
            if (getParent() instanceof View) {
                ((View) getParent()).scrollTo(distanceX, distanceY);
            }
        }

        public float getParentScrollY() {
            if (getParent() instanceof View) {
                return ((View) getParent()).getScrollY();
            }
            return 0;
        }

        public void setCloseHandle(boolean is) {
            closeHandle = is;
        }

        public void handleFinishRefreshStatus() {
            // Animates from the current scroll back to 0; for example, a scroll of -120 becomes
            // startScroll(0, -120, 0, 120).
            handleTrackerScrollY((int) getParentScrollY(), (int) (-getParentScrollY()));
        }

        private void handleTrackerScrollY(int startY, int dy) {
            if (!closeHandle) {
                // Posting this frame as a Runnable starts run, which steps the scroller.
                mHeaderScroller.startScroll(0, startY, 0, dy, mAnimationDuration);
                post(this);
            }
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            headContentHeight = layoutView.getMeasuredHeight();
            // The frame must sit in a LinearLayout, or this cast throws.
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) this.getLayoutParams();
            // Pulls the frame up by the header's measured height so the header starts hidden.
            params.topMargin = -headContentHeight;
            this.setLayoutParams(params);
        }

        public void run() {
            boolean headMore = mHeaderScroller.computeScrollOffset();
            int hy = mHeaderScroller.getCurrY();
            if (headMore) {
                // Steps the parent scroll each frame until the scroller finishes.
                parentScrollTo(0, hy);
                post(this);
            } else if (currentRefreshStatus == RefreshStatus.REFRESH_DONE) {
                viewStatusOver = true;
                handleFinishScroll();
            }
        }

        public boolean onGestureTouchEvent(MotionEvent event) {
            boolean isHandle = false;
            // Returns whether the event was consumed; any other action, such as a cancel, returns
            // false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isHandle = onSingleDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    isHandle = onSingleUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isHandle = onSingleScroll(event);
                    break;
            }
            return isHandle;
        }

        private boolean onSingleDown(MotionEvent event) {
            // 记录按下时的起始位置
            removeCallbacks(this);
            startY = event.getRawY() + getParentScrollY();
            downParentScrollY = getParentScrollY();
            // Marks the finger as down so that scroller animations wait until release.
            closeHandle = true;
            return false;
        }

        private boolean onSingleUp(MotionEvent event) {
            boolean isHandle = false;
            // 对应ACTION_UP，如果释放的时候，尚未刷新，那么就弹回去！
            closeHandle = false;
            // Acts only when the header is at least partly showing.
            if (getParentScrollY() < 0) {
                if (currentRefreshStatus == RefreshStatus.REFRESH_DOING) {
                    if (-getParentScrollY() - headContentHeight > 0) {
                        changeRefreshViewStatus(RefreshStatus.REFRESH_DOING);
                    }
                } else if (currentRefreshStatus == RefreshStatus.PULL_TO_REFRESH) {
                    // 反弹回到初始未下拉状态
                    handleFinishRefreshStatus();
                } else if (currentRefreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {
                    // 开始刷新
                    changeRefreshViewStatus(RefreshStatus.REFRESH_DOING);
                    // The subclass hook runs first, then the list reloads from the first page.
                    handleRefreshData();
                    startLoading();
                } else if (currentRefreshStatus == RefreshStatus.REFRESH_DONE) {
                    // 已经是刷新完成的状态
                    handleFinishRefreshStatus();
                }
                isHandle = true;
            } else {
                // Released without the header showing, so the origin is reset and the next move
                // re-bases.
                startY = 0;
                downParentScrollY = 0;
            }
            return isHandle;
        }

        private boolean onSingleScroll(MotionEvent event) {
            /*
             * 对应ACTION_MOVE,根据拖动的距离来判断下拉的状态
             */
            boolean isHandle = false;
            // A move with no preceding down re-bases the gesture origin on this event.
            if (!closeHandle) {
                startY = event.getRawY() + getParentScrollY();
                downParentScrollY = getParentScrollY();
                closeHandle = true;
                isHandle = false;
            }
            // A zero origin means the gesture was reset, so the origin is taken again from this
            // event.
            if (startY == 0) {
                startY = event.getRawY() + getParentScrollY();
                downParentScrollY = getParentScrollY();
                isHandle = false;
            }
            float currentY = event.getRawY();
            float distance = currentY - startY;

            // 未超过触摸阈值且未下拉时不处理
            if (!(distance <= fingerLimit && getParentScrollY() <= 0)) {

                // With a 100 px header, a pull of 150 gives 75, which is under 100, so
                // PULL_TO_REFRESH; a pull of 200 gives 100, so RELEASE_TO_REFRESH.
                if ((currentY - startY) / DISTANCE_RATIO < headContentHeight * HEIGHT_RATIO && (currentY - startY) > 0) {
                    changeRefreshViewStatus(RefreshStatus.PULL_TO_REFRESH);

                } else if ((currentY - startY) / DISTANCE_RATIO >= headContentHeight * HEIGHT_RATIO) {
                    isHeaderBack = true;
                    changeRefreshViewStatus(RefreshStatus.RELEASE_TO_REFRESH);

                } else if ((currentY - startY) <= 0) {
                    // Set directly rather than through changeRefreshViewStatus, so the header
                    // views are not updated here.
                    currentRefreshStatus = RefreshStatus.REFRESH_DONE;
                }

                if (currentRefreshStatus == RefreshStatus.PULL_TO_REFRESH) {

                } else if (currentRefreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {

                }

                // Follows the finger at half speed downward and never scrolls the parent below 0
                // when pushing up; a pull of 150 scrolls to -75.
                parentScrollTo(0, (startY - currentY) > 0 ? 0 : (int) ((startY - currentY) / DISTANCE_RATIO));

                isHandle = true;
            }
            return isHandle;
        }

        /**
         * 获得刷新的字符串
         */
        private String getRefreshStatusText() {
            String refreshStatusText = "";
            if (currentRefreshStatus == RefreshStatus.REFRESH_DONE) {
                refreshStatusText = "";

            } else if (currentRefreshStatus == RefreshStatus.PULL_TO_REFRESH) {
                refreshStatusText = getResources().getString(R.string.mui__pull_to_refresh);

            } else if (currentRefreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {
                refreshStatusText = getResources().getString(R.string.mui__release_to_refresh);

            } else if (currentRefreshStatus == RefreshStatus.REFRESH_DOING) {
                refreshStatusText = getResources().getString(R.string.mui__refreshing);

            }
            return refreshStatusText;
        }

        /**
         * 状态改变，更新刷新头部视图的显示
         */
        public void changeRefreshViewStatus(RefreshStatus refreshStatus) {
            // Any running scroller animation is stopped, and views change only when the state
            // actually differs.
            removeCallbacks(this);
            if (currentRefreshStatus != refreshStatus) {

                currentRefreshStatus = refreshStatus;
                statusText.setText(getRefreshStatusText()); // 更换显示的文字

                if (currentRefreshStatus == RefreshStatus.REFRESH_DONE) {
                    progressBar.setVisibility(View.GONE); // 隐藏progress图片
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.GONE); // 隐藏箭头图标
                    arrowImageView.setImageResource(R.drawable.mui__arrow);// 图标复位

                    // 默认是 viewStatusOver = true
                    viewStatusOver = false;
                    // Posts the refresh-state message after the standard delay; viewStatusOver
                    // stays false until run sees the end of a scroll in the done state.
                    mHandler.removeMessages(ACTION_UPDATE_REFRESH_STATE);
                    mHandler.sendEmptyMessageDelayed(ACTION_UPDATE_REFRESH_STATE, DELAY_MILLS);

                } else if (currentRefreshStatus == RefreshStatus.PULL_TO_REFRESH) {
                    progressBar.setVisibility(View.GONE);
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.VISIBLE);
                    // The reverse animation plays only when coming back from the release state, so
                    // a first pull shows the arrow without animating it.
                    if (isHeaderBack) {
                        isHeaderBack = false;
                        arrowImageView.clearAnimation();
                        arrowImageView.startAnimation(reverseAnimation);
                    }

                } else if (currentRefreshStatus == RefreshStatus.RELEASE_TO_REFRESH) {
                    progressBar.setVisibility(View.GONE);
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.VISIBLE);
                    arrowImageView.startAnimation(animation);

                } else if (currentRefreshStatus == RefreshStatus.REFRESH_DOING) {
                    // The scroll settles with exactly the header showing: a scroll of -150 with a
                    // 100 px header gives dy 50, ending at -100.
                    int dy = (int) (-getParentScrollY() - headContentHeight) * HEIGHT_RATIO;
                    handleTrackerScrollY((int) getParentScrollY(), dy);
                    progressBar.setVisibility(View.VISIBLE);
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.GONE);
                }
            }
        }

    }

}
