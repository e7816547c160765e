package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.UserInfo;

import java.util.List;

/**
 * Travellers, the user first, then by pinyin initial under a letter heading.
 */
public class TravelerAdapter extends RowAdapter<UserInfo> {

	public TravelerAdapter(Context context, List<UserInfo> list) {
		super(context, list, R.layout.item_traveler);
	}

	@Override
	protected void bind(View view, UserInfo item, int position) {
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		String code = position == 0 ? "我" : item.getName_code();
		// a heading where the initial changes
		boolean first = position <= 1 || !code.equals(list.get(position - 1).getName_code());
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(code);
		((TextView) view.findViewById(R.id.tv_item_1)).setText(item.getUser_name());
	}
}
