/*
 * Shows companies in item_repaire_loadview rows, each collapsed or expanded according to ischeck.
 * A collapsed row shows name plus address and mobile on one line. An expanded row hides that line
 * and shows the details block with quality, phone and address. ischeck is keyed by position and
 * gets a false entry for each new position in setList. An entry therefore follows the row
 * position, not the company, when the list is replaced.
 */
package com.zenviren.fjtraval.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.bean.RepaireInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Companies, each row collapsed to one line or expanded to its details as ischeck says.
 */
public class RepaireAdapter extends RowAdapter<RepaireInfo> {

	/** Expanded rows by position; every position has a key. */
	public Map<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();

	public RepaireAdapter(Activity activity, ArrayList<RepaireInfo> list) {
		super(activity, list, R.layout.item_repaire_loadview);
		// super already stored the list; calling setList again gives each row its false entry in
		// ischeck.
		setList(list);
	}

	public void setList(ArrayList<RepaireInfo> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			// Existing keys are kept, so a row expanded before stays expanded at the same position
			// after a new list, and keys beyond a shorter list remain.
			if (!ischeck.containsKey(i)) {
				ischeck.put(i, false);
			}
		}
	}

	@Override
	protected void bind(View view, RepaireInfo item, int position) {
		((TextView) view.findViewById(R.id.tv_item_1)).setText(item.company_name);
		((TextView) view.findViewById(R.id.tv_item_2)).setText(item.company_address + "   " + item.company_mobile);
		((TextView) view.findViewById(R.id.tv_item_3)).setText("资质： " + item.company_quality);
		((TextView) view.findViewById(R.id.tv_item_4)).setText("电话： " + item.company_mobile);
		((TextView) view.findViewById(R.id.tv_item_5)).setText("地址： " + item.company_address);
		// Boolean.TRUE.equals treats a missing or null entry as collapsed.
		boolean expanded = Boolean.TRUE.equals(ischeck.get(position));
		// Each visibility is set on both branches because rows are recycled and would otherwise
		// keep another row's state.
		view.findViewById(R.id.layout_1).setVisibility(expanded ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.tv_item_2).setVisibility(expanded ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.show_view).setBackgroundResource(expanded ? R.drawable.ico09up : R.drawable.ico09);
	}
}
