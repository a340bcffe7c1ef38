/*
 * Binds found people into RecyclerView rows: the avatar through EaseUserUtils, with the default
 * picture for a missing URL, then name and phone. Each row sets three click listeners that share
 * the ItemClicker and differ only in the code they pass. Indexes passed out are list indexes, not
 * adapter positions, because the list sits under header rows counted by
 * CommonRecyclerView.HEADER_COUNT.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.RadarSearchResultBean;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.myview.refresh.CommonRecyclerView;

import java.util.List;

/** People found by the radar; taps report (index, 0 row | 1 avatar | 2 private chat). */
public class RadarSearchResultAdapter extends RecyclerView.Adapter<RadarSearchResultAdapter.Holder> {

    private final Context context;
    private final List<RadarSearchResultBean> people;
    private final ItemClicker itemClicker;

    public RadarSearchResultAdapter(Context context, List<RadarSearchResultBean> people, ItemClicker itemClicker) {
        this.context = context;
        this.people = people;
        this.itemClicker = itemClicker;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_radar_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RadarSearchResultBean person = people.get(position);
        EaseUserUtils.setAvatar(context, holder.head, person.getHeader());
        holder.name.setText(person.getName());
        holder.phone.setText(person.getPhone());
        // The avatar and chat views take their own taps, so a tap on them reports 1 or 2, not the
        // row's 0.
        bind(holder, holder.itemView, 0);
        bind(holder, holder.head, 1);
        bind(holder, holder.chat, 2);
    }

    private void bind(final Holder holder, View view, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout position minus the header count gives the index into people: with one
                // header, the first person sits at layout position 1 and is reported as 0. The
                // position is read at tap time, so it follows later inserts.
                itemClicker.myViewPosition(holder.getLayoutPosition() - CommonRecyclerView.HEADER_COUNT, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RoundImageView head;
        final TextView name, phone, chat;

        Holder(View itemView) {
            super(itemView);
            head = (RoundImageView) itemView.findViewById(R.id.riv_radar_head);
            name = (TextView) itemView.findViewById(R.id.tv_radar_name);
            phone = (TextView) itemView.findViewById(R.id.tv_radar_phone);
            chat = (TextView) itemView.findViewById(R.id.tv_radar_chat);
        }
    }
}
