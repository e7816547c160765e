/*
 * A paged list view for testing. Each row is inflated with a ViewHolder cached in its tag, and
 * only the first text view is filled with the item's toString. Each load request is a TestPageTask
 * that starts at the number of items already shown.
 */
package com.zenviren.fjtraval.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageInfo;
import com.renverix.client.framework.ui.ALoadList;
import com.zenviren.fjtraval.R;

public class TestLoadList extends ALoadList {

	public TestLoadList(Context context) {
		super(context);
	}

	public TestLoadList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestLoadList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createItemView(int position) {
		// A new view is inflated for every row; the holder in the tag lets preUpdateItemView skip
		// findViewById.
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_test_loadview, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_test1 = (TextView) convertView.findViewById(R.id.tv_item_1);
		viewHolder.tv_test2 = (TextView) convertView.findViewById(R.id.tv_item_2);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	protected boolean preUpdateItemView(View itemView, int position) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		// tv_test2 is looked up but never written.
		viewHolder.tv_test1.setText(getItemAtPosition(position).toString());
		return true;
	}
	
	@Override
	protected void delayLoadItemData(int position) {
		
	}
	
	private static class ViewHolder {
		public TextView tv_test1;
		public TextView tv_test2;
	}

	@Override
	protected APageRequestTask createLoadTask(AFApplication activity,
			PageInfo page) {
		// Footer views are counted by the adapter, so they are subtracted: 40 items plus one
		// loading footer gives a start of 40.
		return new TestPageTask(context, getAdapter().getCount() - getFooterViewsCount());
	}

}
