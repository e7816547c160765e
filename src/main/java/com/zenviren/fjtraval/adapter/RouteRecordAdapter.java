package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.RouteRecord;

import java.util.List;

/**
 * Routes planned before: start → end.
 */
public class RouteRecordAdapter extends BaseAdapter {

	private Context context;
	private List<RouteRecord> list;

	public RouteRecordAdapter(Context context, List<RouteRecord> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
		}
		RouteRecord record = list.get(position);
		((TextView) view.findViewById(R.id.tv_item_2)).setText(record.getStartname() + " → " + record.getEndname());
		return view;
	}
}
