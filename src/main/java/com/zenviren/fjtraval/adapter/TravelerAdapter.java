package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.UserInfo;

import java.util.List;

/**
 * Travellers, the user first, then by pinyin initial under a letter heading.
 */
public class TravelerAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfo> list;

	public TravelerAdapter(Context context, List<UserInfo> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_traveler, parent, false);
		}
		UserInfo user = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		String code = position == 0 ? "我" : user.getName_code();
		// a heading where the initial changes
		boolean first = position <= 1 || !code.equals(list.get(position - 1).getName_code());
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(code);
		((TextView) view.findViewById(R.id.tv_item_1)).setText(user.getUser_name());
		return view;
	}
}
