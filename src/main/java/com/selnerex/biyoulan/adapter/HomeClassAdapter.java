/*
 * Turns each string of the list into one inflated card whose label is a fixed Chinese prefix
 * followed by that string. There are no click handlers, and the stored list reference means the
 * item count follows the list's current size.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnerex.biyoulan.R;

import java.util.List;

/** The home tab's strip of classes, one card per entry. */
public class HomeClassAdapter extends RecyclerView.Adapter<HomeClassAdapter.Holder> {

    private final Context context;
    private final List<String> classes;

    public HomeClassAdapter(Context context, List<String> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home_class, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The prefix is built in code rather than taken from a string resource: an entry "3" shows
        // as "创业课堂 3".
        holder.name.setText("创业课堂 " + classes.get(position));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_home_class);
        }
    }
}
