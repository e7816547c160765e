package com.zenviren.fjtraval.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.RepaireInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Companies, each row collapsed to one line or expanded to its details as ischeck says.
 */
public class RepaireAdapter extends BaseAdapter {

	/** Expanded rows by position; every position has a key. */
	public Map<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();
	private Activity activity;
	private ArrayList<RepaireInfo> list;

	public RepaireAdapter(Activity activity, ArrayList<RepaireInfo> list) {
		this.activity = activity;
		setList(list);
	}

	public void setList(ArrayList<RepaireInfo> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			if (!ischeck.containsKey(i)) {
				ischeck.put(i, false);
			}
		}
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
			view = LayoutInflater.from(activity).inflate(R.layout.item_repaire_loadview, parent, false);
		}
		RepaireInfo re = list.get(position);
		((TextView) view.findViewById(R.id.tv_item_1)).setText(re.company_name);
		((TextView) view.findViewById(R.id.tv_item_2)).setText(re.company_address + "   " + re.company_mobile);
		((TextView) view.findViewById(R.id.tv_item_3)).setText("资质： " + re.company_quality);
		((TextView) view.findViewById(R.id.tv_item_4)).setText("电话： " + re.company_mobile);
		((TextView) view.findViewById(R.id.tv_item_5)).setText("地址： " + re.company_address);
		boolean expanded = Boolean.TRUE.equals(ischeck.get(position));
		view.findViewById(R.id.layout_1).setVisibility(expanded ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.tv_item_2).setVisibility(expanded ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.show_view).setBackgroundResource(expanded ? R.drawable.ico09up : R.drawable.ico09);
		return view;
	}
}
