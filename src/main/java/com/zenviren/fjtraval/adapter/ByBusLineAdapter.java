/*
 * Fills one item_bus row per Bybus plan: line text, duration and distance, number of stops, and
 * walking distance.
 */
package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.Bybus;

import java.util.List;

/**
 * Bus plans: lines, time, distance, stops and walking.
 */
public class ByBusLineAdapter extends RowAdapter<Bybus> {

	public ByBusLineAdapter(Context context, List<Bybus> list) {
		super(context, list, R.layout.item_bus);
	}

	/**
	 * Duration is divided by 60 for minutes and distance by 1000.0 for kilometres, so a distance
	 * of 2500 shows as 2.5公里.
	 */
	@Override
	protected void bind(View view, Bybus item, int position) {
		((TextView) view.findViewById(R.id.tv_item_line)).setText(item.getStation_info());
		((TextView) view.findViewById(R.id.tv_item_time)).setText(item.getDuration() / 60 + "分钟 | " + item.getDistance() / 1000.0 + "公里");
		((TextView) view.findViewById(R.id.tv_item_station)).setText(item.getStation_num() + "站");
		((TextView) view.findViewById(R.id.tv_item_walk)).setText("步行" + item.getStep_num() + "米");
	}
}
