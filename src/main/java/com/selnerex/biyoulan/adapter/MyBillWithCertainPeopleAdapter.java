/*
 * Lists bills grouped by date. Each RecyclerView row is one DatelistBean, showing its date above a
 * vertical block that holds one inflated child view per DatasBean. The children are rebuilt on
 * every bind, tinted with the entry's color, labelled by source and by income or outcome, and
 * given their icon through Glide. A tap on a child sends two indexes to the ItemClicker: the row's
 * adapter position minus 2 and the child's index within that date.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.DatasBean;
import com.selnerex.biyoulan.bean.MyBillWithCertainPeopleBean;
import com.selnerex.biyoulan.utils.WeekAndDateUtil;

import java.util.List;

public class MyBillWithCertainPeopleAdapter extends RecyclerView.Adapter<MyBillWithCertainPeopleAdapter.MyDateViewHolder> {

    private Context context;
    private String colors[] = new String[]{"#C5AFED", "#F8CD80", "#AFDE7A", "#75E3E4"};
    private List<MyBillWithCertainPeopleBean.DataBean.DatelistBean> mLists;
    private ItemClicker mItemClicker;

    public MyBillWithCertainPeopleAdapter(Context context, List<MyBillWithCertainPeopleBean.DataBean.DatelistBean> list, ItemClicker itemClicker) {
        this.context = context;
        mLists = list;
        this.mItemClicker = itemClicker;
    }

    @Override
    public MyDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_with_certain_people, parent, false);
        return new MyDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDateViewHolder holder, final int position) {

        // The date string goes through WeekAndDateUtil.changeTimeToMonthDay for the row header.
        String datetime = mLists.get(position).getDatetime();
        holder.tvDate.setText(WeekAndDateUtil.changeTimeToMonthDay(datetime));
        List<DatasBean> list = mLists.get(position).getDatas();
        // Clears the children left from the row this holder showed before; without this, a
        // recycled row would append new entries after stale ones.
        holder.llAdd.removeAllViews();
        holder.llAdd.setBackgroundResource(R.drawable.shape_white_corner5);
        for (int i = 0; i < list.size(); i++) {

            // The anonymous listener can only capture an effectively final local, so each child
            // keeps its own copy of its index.
            final int tempPosition = i;
            // Inflated with no parent, so the layout's root params are dropped; paramsContent
            // supplies full width and wrapped height when the child is added.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_bill_with_certain_people, null);
            RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView official = (TextView) view.findViewById(R.id.official);
            // Only the last child gets the rounded shape_white_corner5 background. The others keep
            // their inflated background, and since children are new on every bind, nothing needs
            // resetting.
            if (i == list.size() - 1) {
                rlParent.setBackgroundResource(R.drawable.shape_white_corner5);
            }
            // mutate() keeps the tint on this child only, not on other views sharing the shape
            // resource.
            GradientDrawable drawable = (GradientDrawable) parent.getBackground().mutate();

            GradientDrawable drawableOfficial = (GradientDrawable) official.getBackground().mutate();
            // Same source marking as the calendar list: an is_system of "1" gives blue and 官,
            // anything else gives orange and 手, and a null is_system throws here.
            if (list.get(i).getIs_system().equals("1")) {
                drawableOfficial.setColor(ContextCompat.getColor(context, R.color.blue_official));
                official.setText("官");
            } else {
                drawableOfficial.setColor(ContextCompat.getColor(context, R.color.orange_hand));
                official.setText("手");
            }

            drawable.setColor(Color.parseColor(list.get(i).getColor()));
            Glide.with(context).load(list.get(i).getIcon()).dontAnimate().override(60, 60).error(R.drawable.request_default).into(icon);
            // The name line shows the entry's g_name.
            name.setText(list.get(i).getG_name());
            if ("1".equals(list.get(i).getIe_type())) {
                price.setText(context.getResources().getString(R.string.bill_income, list.get(i).getMoney()));
            } else {
                price.setText(context.getResources().getString(R.string.bill_outcome, list.get(i).getMoney()));
            }

            rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a row at adapter position 3 and its second child, the listener receives
                    // 1 and 1.
                    mItemClicker.myViewPosition(holder.getAdapterPosition() - 2, tempPosition);
                }
            });
            holder.llAdd.addView(view, paramsContent);
        }


    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    class MyDateViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private LinearLayout llAdd;

        public MyDateViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
        }
    }
}
