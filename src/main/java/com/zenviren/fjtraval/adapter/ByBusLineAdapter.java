package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.Bybus;

import java.util.List;

/**
 * Bus plans: lines, time, distance, stops and walking.
 */
public class ByBusLineAdapter extends BaseAdapter {

	private Context context;
	private List<Bybus> list;

	public ByBusLineAdapter(Context context, List<Bybus> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_bus, parent, false);
		}
		Bybus bus = list.get(position);
		((TextView) view.findViewById(R.id.tv_item_line)).setText(bus.getStation_info());
		((TextView) view.findViewById(R.id.tv_item_time)).setText(bus.getDuration() / 60 + "分钟 | " + bus.getDistance() / 1000.0 + "公里");
		((TextView) view.findViewById(R.id.tv_item_station)).setText(bus.getStation_num() + "站");
		((TextView) view.findViewById(R.id.tv_item_walk)).setText("步行" + bus.getStep_num() + "米");
		return view;
	}
}
