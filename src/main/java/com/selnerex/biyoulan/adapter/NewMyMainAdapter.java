/*
 * Maps each row of the "my" page to one of six labels by its view_type and reports a tap with that
 * same view_type as the code, so the receiver switches on the entry, not on the position. Rows are
 * inflated once and reused, and the label and listener are rebound each time.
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

import java.util.List;
import java.util.Map;

/** The rows of the "my" page; each row's {@code view_type} ("0".."5") says which entry it is. */
public class NewMyMainAdapter extends BaseAdapter {

    /**
     * Indexed by view_type: 0 orders, 1 wallet, 2 team, 3 favourites, 4 messages, 5 settings.
     */
    private static final String[] LABELS = {"我的订单", "我的钱包", "我的团队", "我的收藏", "我的消息", "设置"};

    private final List<Map<String, Object>> rows;
    private final Context context;
    private final ItemClicker itemClicker;

    public NewMyMainAdapter(List<Map<String, Object>> rows, Context context, ItemClicker itemClicker) {
        this.rows = rows;
        this.context = context;
        this.itemClicker = itemClicker;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's view_type as a number. */
    private int type(int position) {
        // String.valueOf lets the map hold either a String or a number: "2" and Integer 2 both
        // give 2.
        return Integer.parseInt(String.valueOf(rows.get(position).get("view_type")));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_my_main, parent, false);
        }
        final int type = type(position);
        ((TextView) convertView.findViewById(R.id.tv_newmymain_label)).setText(LABELS[type % LABELS.length]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicker.myViewPosition(position, type);
            }
        });
        return convertView;
    }
}
