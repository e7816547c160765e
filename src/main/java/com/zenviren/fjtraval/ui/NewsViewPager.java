/*
 * Shows a self-advancing image carousel of news items fetched for a given type and col. loadData
 * resets the adapter and cached pages, shows the loading indicator and starts a query whose result
 * arrives in onUIResultReceived. That method fills dataList, reveals the pager and starts a 3000
 * ms auto-scroll in which InnerHandler calls scrollToNext. A failed or empty result shows a retry
 * view whose click repeats loadData with the stored arguments, and selecting a page updates the
 * title overlay.
 */
package com.zenviren.fjtraval.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.base.http.img.ImageLoadTask;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.ui.ImageLoadView;
import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageData;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.bean.NewsBean;
import com.zenviren.fjtraval.task.QueryNewsTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻图片的滚动容器
 * 
 * 
 */
public class NewsViewPager extends FrameLayout implements View.OnClickListener,ITaskResultReceiver,ViewPager.OnPageChangeListener{
	
	private ViewPager vp_content;
	
	private NewsAdapater adapter;
	/**
	 * Backs both the adapter and the title lookups; it is refilled in place on each successful
	 * load.
	 */
	private List<NewsBean> dataList = new ArrayList<NewsBean>();
	/**
	 * Caches one page view per position, so instantiateItem can re-add a view that destroyItem
	 * detached instead of rebuilding it and reloading its image.
	 */
	private Map<Integer,View> viewMap = new HashMap<Integer,View>();
	
	private TextView tv_title;
	
	/**
	 * Application object cast from the context; it supplies the task manager, download manager,
	 * bitmap cache and showNews.
	 */
	private TMApplication imContext;

	private String col;
	private String type;
	private View img_loading;
	private View img_loading_fail;
	private InnerHandler innerHandler = new InnerHandler(this);

	public NewsViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imContext = (TMApplication)context.getApplicationContext();
		initView();
	}

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		imContext = (TMApplication)context.getApplicationContext();
		initView();
	}

	public NewsViewPager(Context context) {
		super(context);
		imContext = (TMApplication)context.getApplicationContext();
		initView();
	}
	
	private void initView(){
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lay_new_viewpager, null);
		vp_content = (ViewPager)contentView.findViewById(R.id.vp_content);
		tv_title = (TextView)contentView.findViewById(R.id.tv_title);
		addView(contentView);
		
		// These lookups run on this FrameLayout after addView, so they search the layout inflated
		// above.
		img_loading = findViewById(R.id.img_loading);
		img_loading_fail = findViewById(R.id.img_loading_fail);
		// Only the failure view gets a click listener here; its click lands in onClick, which
		// retries the load.
		img_loading_fail.setOnClickListener(this);
	}
	
	public void loadData(String type,String col){
		
		this.col = col;
		this.type = type;
		
		QueryNewsTask queryNewsTask = new QueryNewsTask(imContext, "newsList", 0);
		queryNewsTask.setParam("type", type);
		queryNewsTask.setParam("col", col);
		adapter = new NewsAdapater();
		vp_content.setAdapter(adapter);
		// The old adapter's pages are detached by now; the new data gets its own.
		viewMap.clear();
		vp_content.setOnPageChangeListener(this);
		imContext.getTaskManager().executeTask(queryNewsTask, this);
		
		// Until the result arrives, only the loading indicator is visible.
		img_loading.setVisibility(View.VISIBLE);
		img_loading_fail.setVisibility(View.GONE);
		vp_content.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
		// Only page request results are handled; any other task leaves the views unchanged.
		if(task instanceof APageRequestTask){
			
			if(task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED){
				
				ResponseResult result = (ResponseResult)resultData;
				
				// A result counts as success only when the task completed, the result code is 1
				// and the page holds at least one item. Every other case falls through to the
				// failure views below.
				if(result.getResultCode() == 1){
					
					PageData pageData = (PageData)result.getData();

					List<Object> resultList = pageData.dataList;
					
					if(resultList != null && resultList.size() != 0){
						img_loading.setVisibility(View.GONE);
						img_loading_fail.setVisibility(View.GONE);
						vp_content.setVisibility(View.VISIBLE);
						// The title overlay, like the click-through to a news item, is active only
						// for type "1".
						if(type.equals("1")){
							tv_title.setVisibility(View.VISIBLE);
						}else{
							tv_title.setVisibility(View.GONE);
						}
						
						dataList.clear();
						
						for(Object o : resultList){
							NewsBean bean = (NewsBean)o;
							dataList.add(bean);
						}
						adapter.notifyDataSetChanged();
						
						// Shows the first item's title, matching the first page the new adapter
						// displays.
						tv_title.setText(dataList.get(0).title);
						
						// Auto-advance begins 3000 ms after data arrives and repeats every 3000 ms
						// while the pager is still reachable; a later load restarts the one chain.
						innerHandler.removeMessages(0);
						innerHandler.sendEmptyMessageDelayed(0,3000);
						
						return ;
					}
				}
			}
			
			img_loading.setVisibility(View.GONE);
			img_loading_fail.setVisibility(View.VISIBLE);
			vp_content.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float offset, int pixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// position indexes dataList directly, since the adapter has exactly one page per item.
		NewsBean bean = dataList.get(position);
		tv_title.setText(bean.title);
	}

	@Override
	public void onProgressChanged(AActionTask task, long current, long max,
			Object attach) {
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops ancestors such as a scrolling list from intercepting the gesture, so horizontal
		// swipes reach the pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	private class NewsAdapater extends PagerAdapter{

		@Override
		public int getCount() {
			// Reports zero pages while dataList is empty, so no page is requested for a position
			// that has no bean.
			return dataList != null && dataList.size() != 0 ? dataList.size() : 0 ;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in viewMap after removal so it can be reused later.
			View view = viewMap.get(position);
			if(view != null){
				container.removeView(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View view = null;
			
			if(dataList == null || dataList.size() <= 0){
				return null;
			}
			
			view = viewMap.get(position);
			
			// A page view is created once per position, and its image load starts when it is
			// created.
			if(view == null){
				final NewsBean bean = dataList.get(position);
				ImageLoadView imageView = new ImageLoadView(imContext);
				imageView.loadImage(imContext.getTaskManager(), new ImageLoadTask(imContext.getDownloadManager(), bean.img, imContext.getBitmapCache()));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(type.equals("1")){
							imContext.showNews(bean);
						}
					}
				});
				view = imageView;
				viewMap.put(position, view);
			}
			
			container.addView(view);
			
			return view;
		}
		
	}
	/**
	 * 使用静态内部类可以防止内存泄露
	 *
	 */
	private static class InnerHandler extends Handler{
		
		/**
		 * Held weakly so pending delayed messages do not keep the pager alive; once the pager is
		 * collected, nothing is re-posted and the cycle stops.
		 */
		private WeakReference<NewsViewPager> ref;
		
		public InnerHandler(NewsViewPager vp){
			ref = new WeakReference<NewsViewPager>(vp);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsViewPager vp = ref.get();
			if(vp != null){
				vp.scrollToNext();
				// Re-posting after each step keeps the 3000 ms cycle running.
				sendEmptyMessageDelayed(0, 3000);
			}
		}	
	}
	
	/**
	 * Wraps to the first page after the last one. With 3 items and page 2 showing, position 3 is
	 * not less than the size, so it becomes 0.
	 */
	public void scrollToNext(){
		int position = vp_content.getCurrentItem() + 1;
		if(dataList.size() <= position){
			position = 0;
		}
		vp_content.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		// Retries with the type and col stored by the last loadData call.
		loadData(type, col);
	}

}
