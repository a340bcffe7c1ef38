/*
 * Binds a list of account entries into RecyclerView rows, with one of two card layouts for the
 * whole list. The type string given at construction picks the layout: "101" selects the provider
 * card and any other value the distribution card. onCreateViewHolder and onBindViewHolder branch
 * on that same private field, so each bound holder is the kind that was created and the casts
 * hold. Every card is tinted from a six-color palette by row position and shows the entry's name
 * and balance through formatted string resources. Taps go to the ItemClicker with a 0 or 1 flag
 * that tells which layout was tapped.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.BillProvideDistributionBean;

import java.util.List;

/**
 * 我的账单/往来单位
 */

public class MyBillProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BillProvideDistributionBean.DataBean.AccountlistBean> mLists;
    private ItemClicker mItemClicker;
    /**
     * Set only in the constructor and read with equals, so it must not be null; it fixes the
     * layout for every row, not per position.
     */
    private String type;

    /**
     * Row tints, picked by position % 6: position 7 uses index 1, "#73d8d9". Each bind parses them
     * again with Color.parseColor.
     */
    public static String[] colors = new String[]{"#7bd8ff", "#73d8d9", "#c5afed", "#f8cd80", "#fdab79", "#afde7a"};

    public MyBillProviderAdapter(Context context, List<BillProvideDistributionBean.DataBean.AccountlistBean> list, ItemClicker itemClicker, String type) {
        this.context = context;
        this.mLists = list;
        this.mItemClicker = itemClicker;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the layout depends only on type, so one adapter instance never
        // mixes the two holder kinds.
        if (type.equals("101")) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_bill_provide, parent, false);
            return new MyProviderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_bill_distribution, parent, false);
            return new MyDistributionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (type.equals("101")) {
            // mutate() gives this view its own copy of the drawable state, so recoloring one card
            // does not recolor others inflated from the same shape resource. The cast requires
            // these backgrounds to be GradientDrawable.
            GradientDrawable drawableParent = (GradientDrawable) ((MyProviderViewHolder) holder).rlParent.getBackground().mutate();
            GradientDrawable drawableCoin = (GradientDrawable) ((MyProviderViewHolder) holder).tvSetCoin.getBackground().mutate();
            drawableParent.setColor(Color.parseColor(colors[position % 6]));
            drawableCoin.setColor(Color.parseColor(colors[position % 6]));
            // The bottom spacer shows only on the last row; the else branch resets it because a
            // recycled holder keeps the visibility of the row it showed before.
            if (position == mLists.size() - 1) {
                ((MyProviderViewHolder) holder).viewBottom.setVisibility(View.VISIBLE);
            } else {
                ((MyProviderViewHolder) holder).viewBottom.setVisibility(View.GONE);
            }
            ((MyProviderViewHolder) holder).name.setText(context.getResources().getString(R.string.bill_with_who, mLists.get(position).getA_name()));

            ((MyProviderViewHolder) holder).money.setText(context.getResources().getString(R.string.bill_remain_money, mLists.get(position).getA_balance()));

            ((MyProviderViewHolder) holder).rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the holder's layout position minus 2, read at click time rather than
                    // the bound position, with 0 marking a provider card; layout position 4
                    // arrives as 2.
                    mItemClicker.myViewPosition(holder.getLayoutPosition() - 2, 0);
                }
            });
        } else {
            // Same tint as the provider branch, applied to the card and its three decorative
            // views, so all four share the row's palette color.
            GradientDrawable drawableParent = (GradientDrawable) ((MyDistributionViewHolder) holder).rlParent.getBackground().mutate();
            GradientDrawable drawableOne = (GradientDrawable) ((MyDistributionViewHolder) holder).viewOne.getBackground().mutate();
            GradientDrawable drawableTwo = (GradientDrawable) ((MyDistributionViewHolder) holder).viewTwo.getBackground().mutate();
            GradientDrawable drawableThree = (GradientDrawable) ((MyDistributionViewHolder) holder).viewThree.getBackground().mutate();
            drawableParent.setColor(Color.parseColor(colors[position % 6]));
            drawableOne.setColor(Color.parseColor(colors[position % 6]));
            drawableTwo.setColor(Color.parseColor(colors[position % 6]));
            drawableThree.setColor(Color.parseColor(colors[position % 6]));
            if (position == mLists.size() - 1) {
                ((MyDistributionViewHolder) holder).viewBottom.setVisibility(View.VISIBLE);
            } else {
                ((MyDistributionViewHolder) holder).viewBottom.setVisibility(View.GONE);
            }
            ((MyDistributionViewHolder) holder).name.setText(context.getResources().getString(R.string.bill_with_who, mLists.get(position).getA_name()));
            ((MyDistributionViewHolder) holder).money.setText(context.getResources().getString(R.string.bill_remain_money, mLists.get(position).getA_balance()));

            ((MyDistributionViewHolder) holder).rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The distribution branch sends 1 as the second argument, so the listener can
                    // tell it from a provider tap.
                    mItemClicker.myViewPosition(holder.getLayoutPosition() - 2, 1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry; the constructor keeps the caller's list reference, so the count
        // follows changes made to that list.
        return mLists.size();
    }

    /**
     * Caches the views of item_my_bill_provide, including the coin label that is tinted along with
     * the card.
     */
    class MyProviderViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView money;
        private TextView tvSetCoin;
        private RelativeLayout rlParent;
        private View viewBottom;

        public MyProviderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
            tvSetCoin = (TextView) itemView.findViewById(R.id.tvSetCoin);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            viewBottom = itemView.findViewById(R.id.viewBottom);
        }
    }

    /**
     * Caches the views of item_my_bill_distribution; viewOne to viewThree are only recolored and
     * never given text.
     */
    class MyDistributionViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView money;
        private RelativeLayout rlParent;
        private View viewBottom;
        private View viewOne;
        private View viewTwo;
        private View viewThree;

        public MyDistributionViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            viewBottom = itemView.findViewById(R.id.viewBottom);
            viewOne = itemView.findViewById(R.id.viewOne);
            viewTwo = itemView.findViewById(R.id.viewTwo);
            viewThree = itemView.findViewById(R.id.viewThree);
        }
    }


}
