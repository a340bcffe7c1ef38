/*
 * Binds a themed block's goods into a RecyclerView, one inflated item per good, with the picture
 * loaded through EaseUserUtils so a missing URL shows the placeholder. Taps are passed out through
 * an optional OnItemClickListener set after construction; with none set, taps are ignored.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.MainBuyBean;

import java.util.List;

/** The goods of a themed block, side by side: picture, name and price. */
public class FindGoodAdapter extends RecyclerView.Adapter<FindGoodAdapter.Holder> {

    /**
     * Receives the tapped item view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<MainBuyBean.DataBean.ContentBean.FindDataBean.SubjectDataBean> goods;
    /**
     * May stay null; it is checked on every click.
     */
    private OnItemClickListener listener;

    public FindGoodAdapter(Context context, List<MainBuyBean.DataBean.ContentBean.FindDataBean.SubjectDataBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_find_good, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MainBuyBean.DataBean.ContentBean.FindDataBean.SubjectDataBean good = goods.get(position);
        EaseUserUtils.setPicBackgroud(context, holder.image, good.getImg());
        holder.name.setText(good.getG_name());
        // The price is formatted by the goods_price string resource, so its shape is set there,
        // not here.
        holder.price.setText(context.getString(R.string.goods_price, good.getPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder at tap time, not captured at bind time,
                    // so it stays right after inserts or removals without a rebind; it can be
                    // NO_POSITION (-1) while the item is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goods == null ? 0 : goods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name, price;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_find_good);
            name = (TextView) itemView.findViewById(R.id.tv_find_good_name);
            price = (TextView) itemView.findViewById(R.id.tv_find_good_price);
        }
    }
}
