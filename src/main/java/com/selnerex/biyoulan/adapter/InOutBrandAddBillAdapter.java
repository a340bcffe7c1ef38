/*
 * Shows a list of categories as rows, each with a name, an icon over a background tinted with the
 * category's own color, and a marker image. The list passed in is kept by reference, so rows
 * reflect it as it stands at bind time. Row clicks go to an ItemClicker along with a shifted
 * position and the stored selectItem.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.InOutCategoryBean;

import java.util.List;

/**
 * 所有品牌Adapter
 */

public class InOutBrandAddBillAdapter extends RecyclerView.Adapter<InOutBrandAddBillAdapter.MyInOutBrandViewHolder> {
    private Context context;
    private List<InOutCategoryBean.DataBean.CategorylistBean> mLists;
    private ItemClicker mItemClicker;
    /**
     * Read only by the getter and the click callback; binding does not use it, so setSelectItem
     * alone does not change how rows look.
     */
    private int selectItem = 0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public InOutBrandAddBillAdapter(Context ctx, List<InOutCategoryBean.DataBean.CategorylistBean> lists, ItemClicker clicker) {
        context = ctx;
        mLists = lists;
        mItemClicker = clicker;
    }

    @Override
    public MyInOutBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inout_brand, parent, false);
        return new MyInOutBrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyInOutBrandViewHolder holder, int position) {
        holder.tvBrand.setText(mLists.get(position).getG_name());
        String defaultSelect = mLists.get(position).getDefaultSelect();
        // mutate() gives this row's background its own drawable state, so setting its color does
        // not recolor other views that share the same background resource; the cast requires that
        // background to be a GradientDrawable, and Color.parseColor throws
        // IllegalArgumentException on an unparsable color string.
        GradientDrawable drawable = (GradientDrawable) holder.rlIv.getBackground().mutate();
        drawable.setColor(Color.parseColor(mLists.get(position).getColor()));
        EaseUserUtils.setPicBackgroud(context,holder.ivBrand,mLists.get(position).getIcon());

        // The marker is hidden only when defaultSelect is exactly "1"; any other value, null
        // included, shows it.
        if ("1".equals(defaultSelect)) {
            holder.ivMark.setVisibility(View.GONE);
        } else {
            holder.ivMark.setVisibility(View.VISIBLE);
        }

        holder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read at click time, so the callback gets the row's
                // current position; the value sent is that position minus two, e.g. adapter
                // position 5 reports 3.
                mItemClicker.myViewPosition(holder.getAdapterPosition() - 2, selectItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    class MyInOutBrandViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBrand;
        private ImageView ivMark;
        private ImageView ivBrand;
        private RelativeLayout rlParent;

        private RelativeLayout rlIv;


        public MyInOutBrandViewHolder(View itemView) {
            super(itemView);
            tvBrand = (TextView) itemView.findViewById(R.id.tvBrand);
            ivMark = (ImageView) itemView.findViewById(R.id.ivMark);
            ivBrand = (ImageView) itemView.findViewById(R.id.ivBrand);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            rlIv = (RelativeLayout) itemView.findViewById(R.id.rlIv);
        }
    }
}
