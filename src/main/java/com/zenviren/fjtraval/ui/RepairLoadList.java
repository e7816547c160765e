/*
 * Lists repair companies in a paged list whose rows collapse to a name and one summary line, or
 * expand to show quality, phone and address. createItemView builds each row with a ViewHolder and
 * an expand toggle, and preUpdateItemView fills its texts from a RepaireInfo. createLoadTask
 * requests the next page from TestPageTask, starting at the number of items already shown.
 */
package com.zenviren.fjtraval.ui;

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
import com.zenviren.fjtraval.bean.RepaireInfo;
import com.zenviren.fjtraval.test.TestPageTask;

public class RepairLoadList extends ALoadList {
	private String area;

	public RepairLoadList(Context context) {
		super(context);
	}

	public RepairLoadList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RepairLoadList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArgs(String area) {
		this.area = area;
		System.out.println(this.area);
	}

	/**
	 * Delegates to the base list to drop the loaded items.
	 */
	public void removeAlldata() {
		removeAllItem();
	}

	@Override
	protected View createItemView(int position) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_repaire_loadview, null);
		final ViewHolder holder = new ViewHolder();
		holder.tv_test1 = (TextView) layout.findViewById(R.id.tv_item_1);
		holder.tv_test2 = (TextView) layout.findViewById(R.id.tv_item_2);
		holder.tv_test3 = (TextView) layout.findViewById(R.id.tv_item_3);
		holder.tv_test4 = (TextView) layout.findViewById(R.id.tv_item_4);
		holder.tv_test5 = (TextView) layout.findViewById(R.id.tv_item_5);
		holder.layout_1 = (LinearLayout) layout.findViewById(R.id.layout_1);
		holder.show_btn = (LinearLayout) layout.findViewById(R.id.show_btn);
		holder.show_view = layout.findViewById(R.id.show_view);

		// Switches between two states. Collapsed hides layout_1, shows the combined address and
		// phone line in tv_test2 and sets the ico09 icon; expanded does the reverse and sets
		// ico09up. The state lives only in the row's views, so refilling a row with new data does
		// not reset it.
		holder.show_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.layout_1.getVisibility() == View.VISIBLE) {
					holder.layout_1.setVisibility(View.GONE);
					holder.tv_test2.setVisibility(View.VISIBLE);
					holder.show_view.setBackgroundResource(R.drawable.ico09);
				} else {
					holder.tv_test2.setVisibility(View.GONE);
					holder.layout_1.setVisibility(View.VISIBLE);
					holder.show_view.setBackgroundResource(R.drawable.ico09up);
				}
			}
		});

		layout.setTag(holder);
		return layout;
	}

	@Override
	protected boolean preUpdateItemView(View itemView, int position) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		RepaireInfo re = (RepaireInfo) getItemAtPosition(position);
		holder.tv_test1.setText(re.company_name);
		// tv_test2 is the collapsed summary, with address and phone joined by three spaces.
		holder.tv_test2.setText(re.company_address + "   "
				+ re.company_mobile);
		holder.tv_test3.setText("资质： " + re.company_quality);
		holder.tv_test4.setText("电话： " + re.company_mobile);
		holder.tv_test5.setText("地址： " + re.company_address);
		// Returns true for every row, and delayLoadItemData has no work to do for these items.
		return true;
	}

	@Override
	protected void delayLoadItemData(int position) {

	}

	@Override
	protected APageRequestTask createLoadTask(AFApplication imContext,
			PageInfo currentPage) {
		// The adapter's current count serves as the offset. With 20 rows already loaded, the next
		// request starts at 20, so pages append instead of repeating.
		return new TestPageTask(context, getAdapter().getCount());
	}

	/**
	 * Static, since it only holds view references and needs nothing from the enclosing list.
	 */
	private static class ViewHolder {

		public TextView tv_test1;
		public TextView tv_test2;
		public TextView tv_test3;
		public TextView tv_test4;
		public TextView tv_test5;
		public LinearLayout layout_1;
		public LinearLayout show_btn;
		public View show_view;
	}
}
