/*
 * Fills one item_record row per saved RouteRecord, showing the start name → the end name.
 */
package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.RouteRecord;

import java.util.List;

/**
 * Routes planned before: start → end.
 */
public class RouteRecordAdapter extends RowAdapter<RouteRecord> {

	public RouteRecordAdapter(Context context, List<RouteRecord> list) {
		super(context, list, R.layout.item_record);
	}

	/**
	 * Only the two names are shown; coordinates and creation time are not used here.
	 */
	@Override
	protected void bind(View view, RouteRecord item, int position) {
		((TextView) view.findViewById(R.id.tv_item_2)).setText(item.getStartname() + " → " + item.getEndname());
	}
}
