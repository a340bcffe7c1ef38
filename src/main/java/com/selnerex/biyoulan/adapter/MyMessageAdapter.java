/*
 * Fills a ListView row from one map per message, reusing a recycled row when the list offers one
 * and rebinding every field and both listeners on each call. Row and delete taps go out through
 * the ItemClicker given at construction, told apart by their code; what either does is left to the
 * receiver.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages of a pushnews list (maps with title, content, add_time, pn_id, url). A tap on a row
 * reports myViewPosition(position, 1), its delete button myViewPosition(position, 0).
 */
public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private ItemClicker itemClicker;

	public MyMessageAdapter(Context context, ArrayList<HashMap<String, Object>> list, ItemClicker itemClicker) {
		this.context = context;
		this.list = list;
		this.itemClicker = itemClicker;
	}

	/**
	 * Swaps in the new list and redraws; the old list is left untouched.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mymessage, parent, false);
		}
		// The map is looked up fresh on each call, so a reused row shows the new message rather
		// than the one it last held.
		HashMap<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_message_title)).setText(text(map, "title"));
		((TextView) convertView.findViewById(R.id.tv_message_content)).setText(text(map, "content"));
		((TextView) convertView.findViewById(R.id.tv_message_time)).setText(text(map, "add_time"));
		// Listeners are set anew on every bind and replace those a recycled row carried, so a tap
		// reports the position last bound to it.
		convertView.findViewById(R.id.tv_message_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicker.myViewPosition(position, 0);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicker.myViewPosition(position, 1);
			}
		});
		return convertView;
	}

	private static String text(HashMap<String, Object> map, String key) {
		Object o = map.get(key);
		// A missing key shows as empty text instead of "null"; other values use toString, so a
		// number 5 shows as "5".
		return o == null ? "" : o.toString();
	}
}
