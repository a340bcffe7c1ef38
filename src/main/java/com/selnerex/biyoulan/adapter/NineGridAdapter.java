/*
 * Base for nine-grid image adapters: it holds a context and a raw list, counts a null list as
 * empty, and leaves getView to subclasses, which read their items through getItem.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;

import com.selnerex.biyoulan.home.geekcircle.NineGridImageLayout;

import java.util.List;

/** Feeds a NineGridImageLayout from a list: one cell per item. */
public abstract class NineGridAdapter extends NineGridImageLayout.Adapter {
	protected Context context;
	protected List list;

	public NineGridAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
}
