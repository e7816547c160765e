/*
 * Base of the list adapters: holds the items and one row layout, inflates a row only when the list
 * view has none to recycle, then hands it to the subclass's bind. An item's id is its position.
 */
package com.zenviren.fjtraval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items, each shown in a row of one layout.
 */
abstract class RowAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Protected so subclasses can read neighbours (TravelerAdapter) or replace the list
	 * (RepaireAdapter.setList).
	 */
	protected List<T> list;
	private int layout;

	RowAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
		// Ids are positions, so they change whenever the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row keeps what its last bind set, so bind must set every view it changes on
		// every call.
		if (view == null) {
			// Passing parent with false takes its layout params without attaching; the list view
			// attaches the row itself.
			view = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bind(view, list.get(position), position);
		return view;
	}

	/** Shows item in its row. */
	protected abstract void bind(View view, T item, int position);
}
