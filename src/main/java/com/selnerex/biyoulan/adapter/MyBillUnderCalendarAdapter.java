/*
 * Shows one day's bills in a RecyclerView. Position 0 is always a header row, and every later
 * position p shows entry p - 1 of the datas list inside the first DetaillistBean. When mLists is
 * null or empty the adapter has exactly one row, the header, which then switches to its empty
 * state and hides the add button when isMe is "0". Bill rows take their tint from each entry's own
 * color string and are marked by source and by income or outcome. They load their icon with Glide
 * and report taps to the ItemClicker with flag 0, while the header's add button reports with flag
 * 1.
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
import com.selnerex.biyoulan.bean.MyBillCalendarBean;
import com.selnerex.biyoulan.utils.WeekAndDateUtil;

import java.util.List;

public class MyBillUnderCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyBillCalendarBean.DataBean.DetaillistBean> mLists;
    private ItemClicker mItemClicker;
    /**
     * Compared with "0" to choose the empty-state text; any other value, including null, leaves
     * the add button and text as the layout inflates them.
     */
    private String isMe;
    /**
     * Only position decides the type, 0 for the header and 1 for every bill row; see
     * getItemViewType.
     */
    private static final int TYPEDATE = 0;
    private static final int TYPEITEM = 1;

    public MyBillUnderCalendarAdapter(Context context, List<MyBillCalendarBean.DataBean.DetaillistBean> list, ItemClicker itemClicker, String isMe) {
        this.context = context;
        this.mLists = list;
        this.mItemClicker = itemClicker;
        this.isMe = isMe;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPEDATE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bill_calendar_no_date, parent, false);
            return new MyNoDataViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_bill, parent, false);
            return new MyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            // Only the first DetaillistBean is read; later elements of mLists never appear.
            List<DatasBean> datas = mLists.get(0).getDatas();
            // Chooses the rounded-bottom background when adapter position minus 3 equals the last
            // data index, else the plain rectangle. Both branches set it, so a recycled holder
            // drops the background of its previous row.
            if (holder.getAdapterPosition() - 3 == datas.size() -1){
                ((MyViewHolder)holder).rlParent.setBackgroundResource(R.drawable.shape_white_bottom_leftright5);
            }else{
                ((MyViewHolder)holder).rlParent.setBackgroundResource(R.drawable.shape_white_rectangle);
            }

            GradientDrawable drawable = (GradientDrawable) ((MyViewHolder) holder).item.getBackground().mutate();
            // position - 1 skips the header, so position 1 shows datas[0]. The entry's color must
            // be a string Color.parseColor accepts, or binding throws.
            drawable.setColor(Color.parseColor(mLists.get(0).getDatas().get(position - 1).getColor()));

            GradientDrawable drawableOfficial = (GradientDrawable) ((MyViewHolder) holder).official.getBackground().mutate();
            // getIs_system() is dereferenced directly, so it must not be null. "1" gives the
            // blue_official tint and the 官 label; any other value gives orange_hand and 手.
            if (datas.get(position - 1).getIs_system().equals("1")) {
                drawableOfficial.setColor(ContextCompat.getColor(context, R.color.blue_official));
                ((MyViewHolder) holder).official.setText("官");
            } else {
                drawableOfficial.setColor(ContextCompat.getColor(context, R.color.orange_hand));
                ((MyViewHolder) holder).official.setText("手");
            }

            // Glide loads the icon at 60x60 with no fade and falls back to request_default if the
            // load fails.
            Glide.with(context).load(datas.get(position - 1).getIcon()).dontAnimate().error(R.drawable.request_default).override(60, 60).into(((MyViewHolder) holder).icon);
            ((MyViewHolder) holder).billType.setText(datas.get(position - 1).getG_name());
            ((MyViewHolder) holder).name.setText(datas.get(position - 1).getA_name());
            // The constant is compared first, so a null ie_type falls to the outcome format
            // instead of throwing.
            if ("1".equals(datas.get(position - 1).getIe_type())) {
                ((MyViewHolder) holder).price.setText(context.getResources().getString(R.string.bill_income, datas.get(position - 1).getMoney()));
            } else {
                ((MyViewHolder) holder).price.setText(context.getResources().getString(R.string.bill_outcome, datas.get(position - 1).getMoney()));
            }

            ((MyViewHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position minus 3 is read at click time, with 0 marking a bill
                    // row.
                    mItemClicker.myViewPosition(holder.getAdapterPosition() -3 , 0);
                }
            });
        } else if (holder instanceof MyNoDataViewHolder) {
            // With data present, the header shows the first day's date and hides the empty-state
            // block.
            if (mLists != null && mLists.size() != 0) {
                String datetime = mLists.get(0).getDatetime();
                ((MyNoDataViewHolder) holder).tvDate.setText(WeekAndDateUtil.changeTimeToMonthDay(datetime));
                ((MyNoDataViewHolder) holder).llNoData.setVisibility(View.GONE);
                ((MyNoDataViewHolder) holder).rlParent.setVisibility(View.VISIBLE);
            } else {
                ((MyNoDataViewHolder) holder).llNoData.setVisibility(View.VISIBLE);
                if ("0".equals(isMe)){
                    ((MyNoDataViewHolder) holder).rlAddBill.setVisibility(View.GONE);
                    ((MyNoDataViewHolder) holder).tvNoBill.setText(context.getResources().getString(R.string.calendar_no_two));
                }
                ((MyNoDataViewHolder) holder).rlParent.setVisibility(View.GONE);
            }

            ((MyNoDataViewHolder) holder).rlAddBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-bill button reports with flag 1, so the listener can tell it from a
                    // bill tap.
                    mItemClicker.myViewPosition(holder.getAdapterPosition() - 3, 1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per entry: 4 entries give 5 rows, and no data still gives 1 row
        // so the empty state can show.
        if (mLists != null && mLists.size() != 0) {
            return mLists.get(0).getDatas().size() + 1;
        } else {
            return 1 ;
        }

    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) return TYPEDATE;
        else return TYPEITEM;

    }

    /**
     * Bill row views from item_my_bill; item is the view with id parent, whose background is
     * tinted and which takes the click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView official;
        private TextView billType;
        private TextView name;
        private TextView price;
        private RelativeLayout rlParent;
        private LinearLayout item;

        public MyViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            official = (TextView) itemView.findViewById(R.id.official);
            billType = (TextView) itemView.findViewById(R.id.billType);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            item = (LinearLayout) itemView.findViewById(R.id.parent);

        }
    }

    /**
     * Header views: onBindViewHolder shows either the date bar rlParent or the empty-state block
     * llNoData, never both.
     */
    class MyNoDataViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlAddBill;
        private TextView tvNoBill;
        private RelativeLayout rlParent;
        private LinearLayout llNoData;
        private TextView tvDate;

        public MyNoDataViewHolder(View itemView) {
            super(itemView);
            rlAddBill = (RelativeLayout) itemView.findViewById(R.id.rlAddBill);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            tvNoBill = (TextView) itemView.findViewById(R.id.tvNoBill);
            llNoData = (LinearLayout) itemView.findViewById(R.id.llNoData);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }
}
