/*
 * Builds the news screen for one type and col pair by inflating a layout that holds a
 * NewsViewPager image carousel above a NewsList, then starting both loads.
 */
package com.zenviren.fjtraval.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenviren.fjtraval.R;

/**
 * 新闻界面的主容器
 * 
 *
 */
public class NewsContent extends FrameLayout {
	
	private NewsViewPager vp;
	private NewsList list;
	
	private String type;
	private String col;

	public NewsContent(Context context,String type,String col) {
		super(context);
		this.col = col;
		this.type = type;
		init();
	}

	private void init(){
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lay_content_news,null);
		vp = (NewsViewPager)contentView.findViewById(R.id.vp);
		list = (NewsList)contentView.findViewById(R.id.list);
		addView(contentView);
		
		// The list must have col set by initParam before startLoading, because its page request
		// reads that field.
		vp.loadData(type, col);
		list.initParam(col);
		list.startLoading();
	}
}
