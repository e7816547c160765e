/*
 * Lists travellers by name under letter headings, with a heading only on the first row of each run
 * of equal codes. The row holding the very myself object gets the code "我". Headings come out
 * right only if the list is ordered so that equal codes sit next to each other.
 */
package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.UserInfo;

import java.util.List;

/**
 * Travellers by pinyin initial under a letter heading; the account holder, myself, under 我.
 */
public class TravelerAdapter extends RowAdapter<UserInfo> {

	/**
	 * Compared by identity, so only this exact object gets "我", not an equal copy.
	 */
	private final UserInfo myself;

	public TravelerAdapter(Context context, List<UserInfo> list, UserInfo myself) {
		super(context, list, R.layout.item_traveler);
		this.myself = myself;
	}

	private String code(UserInfo item) {
		return item == myself ? "我" : item.getName_code();
	}

	@Override
	protected void bind(View view, UserInfo item, int position) {
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		String code = code(item);
		// a heading where the initial changes
		boolean first = position == 0 || !code.equals(code(list.get(position - 1)));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(code);
		((TextView) view.findViewById(R.id.tv_item_1)).setText(item.getUser_name());
	}
}
