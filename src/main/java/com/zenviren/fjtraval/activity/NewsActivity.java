/*
 * Shows two fixed news pages in a ViewPager, with two tab labels above it that mark and switch the
 * current page. The two NewsContent views are built once in onCreate and kept in fields. The pager
 * adapter only attaches and detaches those same instances, so a page keeps its view while the
 * activity lives. Tab taps move the pager, and page changes from a swipe or a tap set the labels
 * through onPageSelected, so a disabled label marks the page that is showing.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.ui.NewsContent;

public class NewsActivity extends TMBaseActivity implements
		OnClickListener, OnPageChangeListener{

	private ViewPager vp_content;
	private NewContentAdapter adapter;
	private NewsContent contentView1;
	private NewsContent contentView2;
	private TextView tv_col1;
	private TextView tv_col2;
	private View btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		tv_col1 = (TextView) findViewById(R.id.tv_col1);
		tv_col2 = (TextView) findViewById(R.id.tv_col2);
		// Both pages share the first argument and differ only in the second. They are created
		// before the adapter is attached below, because instantiateItem hands out these fields.
		contentView1 = new NewsContent(imContext,"1","1");
		contentView2 = new NewsContent(imContext,"1","2");	
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		adapter = new NewContentAdapter();
		vp_content.setAdapter(adapter);
		vp_content.setOnPageChangeListener(this);
		
		tv_col1.setOnClickListener(this);
		tv_col2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_col1:
			// A disabled label is the selected tab. setCurrentItem then fires onPageSelected,
			// which sets the same states.
			tv_col1.setEnabled(false);
			tv_col2.setEnabled(true);
			vp_content.setCurrentItem(0);
			break;
		case R.id.tv_col2:
			tv_col2.setEnabled(false);
			tv_col1.setEnabled(true);
			vp_content.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Serves exactly two pages backed by the activity's contentView1 and contentView2 fields.
	 * instantiateItem returns the view itself as the page key, which is why isViewFromObject
	 * compares by identity.
	 */
	private class NewContentAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view without discarding it, so instantiateItem can add the same instance
			// again when the page comes back into range.
			if(position == 0){
				container.removeView(contentView1);
			}else if(position == 1){
				container.removeView(contentView2);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {		
			if(position == 0){
				container.addView(contentView1);
				return contentView1;
			}else if(position == 1){
				container.addView(contentView2);
				return contentView2;
			}
			// Never reached for positions 0 and 1, the only ones getCount allows.
			return null;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Runs after both swipes and setCurrentItem calls, keeping the labels in step with the
		// visible page.
		if(position == 0){
			tv_col1.setEnabled(false);
			tv_col2.setEnabled(true);
		}else if(position == 1){
			tv_col1.setEnabled(true);
			tv_col2.setEnabled(false);
		}
		
	}

}
