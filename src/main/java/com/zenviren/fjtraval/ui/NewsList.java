/*
 * Shows a paged, lazily loaded list of news rows, each with a thumbnail, title and detail text,
 * and opens the tapped item through the application context. Each row is built in createItemView
 * with a ViewHolder tag and filled in preUpdateItemView. Its missing thumbnail is then fetched in
 * delayLoadItemData. Page requests come from createLoadTask and depend on col, so initParam must
 * run before loading starts.
 */
package com.zenviren.fjtraval.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverix.base.http.img.ImageLoadTask;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageInfo;
import com.renverix.client.framework.ui.ALoadList;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.bean.NewsBean;
import com.zenviren.fjtraval.task.QueryNewsTask;

/**
 * 新闻列表
 * 
 */
public class NewsList extends ALoadList<TMApplication>{
	
	/**
	 * Column filter sent with every page request; it stays null until initParam is called.
	 */
	private String col;

	public NewsList(Context context) {
		super(context);
		init();
	}
	
	public NewsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public NewsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		//设置分隔线
		this.setDivider(getResources().getDrawable(R.drawable.devider));
		this.setDividerHeight(1);
	}
	
	public void initParam(String col){
		this.col = col;
	}

	@Override
	protected View createItemView(int position) {
		
		View v = LayoutInflater.from(context).inflate(R.layout.item_news,null);
		
		final ViewHolder holder = new ViewHolder();
		
		holder.imgView = (ImageView)v.findViewById(R.id.img);
		holder.tv_title = (TextView)v.findViewById(R.id.tv_title);
		holder.tv_detail = (TextView)v.findViewById(R.id.tv_detail);
		
		v.setTag(holder);
		
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The holder's bean is replaced each time the row is refilled, so a recycled row
				// opens whichever news item it currently shows.
				context.showNews(holder.bean);
			}
		});
		
		return v;
	}

	@Override
	protected boolean preUpdateItemView(View itemView, int position) {
		
		ViewHolder holder = (ViewHolder)itemView.getTag();
		
		NewsBean bean = (NewsBean)getItemData(position);
		
		holder.tv_detail.setText(bean.detail);
		holder.tv_title.setText(bean.title);
		
		holder.bean = bean;
		
		// Returns true only when the bean has an image that is not yet in the bitmap cache. Until
		// then the row shows the default icon, and delayLoadItemData is the step that downloads
		// the image into that cache.
		boolean needLoad = false;
		
		if(bean.img != null){
			long id = bean.img.getUniqueId();

			Bitmap cacheBitmap = context.getBitmapCache().readData(id);

			if(cacheBitmap != null){
				holder.imgView.setImageBitmap(cacheBitmap);
			}else{
				holder.imgView.setImageResource(R.drawable.icon_default);
				needLoad = true;
			}
		}else{
			holder.imgView.setImageResource(R.drawable.icon_default);
		}
		
		return needLoad;
	}

	@Override
	protected void delayLoadItemData(int position) {
		NewsBean bean = (NewsBean)getItemData(position);
		if(bean.img != null){
			ImageLoadTask task = new ImageLoadTask(context.getDownloadManager(), bean.img, context.getBitmapCache());
			// The download writes into the same bitmap cache that preUpdateItemView reads, and
			// this list is registered as the task's receiver.
			context.getTaskManager().executeTask(task, this);
		}
	}

	@Override
	protected APageRequestTask createLoadTask(final AFApplication imContext, PageInfo currentPage) {	
		// currentPage.start is the offset of the requested page. The type is fixed at "2" here,
		// whereas the carousel uses the type passed in by NewsContent.
		QueryNewsTask queryNewsTask = new QueryNewsTask(context, "newsList", currentPage.start);
		queryNewsTask.setParam("type", "2");
		queryNewsTask.setParam("col", col);
		return queryNewsTask;
	}
	
	private class ViewHolder{
		
		public ImageView imgView;
		public TextView tv_title;
		public TextView tv_detail;
		
		public NewsBean bean;
	}

}
