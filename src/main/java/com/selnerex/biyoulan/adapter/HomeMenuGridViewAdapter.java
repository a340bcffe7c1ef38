/*
 * Feeds a grid of navigation cells, each an icon above a label, from two parallel static arrays of
 * 24 labels and 24 drawable ids. The page given at construction sets both how many cells the grid
 * reports and which part of the arrays each cell reads. A page of -1 shows all 24 entries; any
 * other page shows eight, starting at page times eight. Cells are recycled through a ViewHolder
 * kept in the view's tag, and tapping an icon shows that cell's label in a short toast.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.utils.ToastUtils;

/**
 * @desc    九宫格适配器
 */
public class HomeMenuGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int page;

    /**
     * Labels, indexed in step with navSortImages; both arrays must keep the same length and order,
     * since getView reads the same index from each.
     */
    public static String[] navSort = new String[]{
            "美食", "电影", "休闲娱乐", "丽人",
            "闪惠团购", "外卖", "酒店", "周边游",
            "足疗按摩", "KTV", "运动健身", "购物",
            "到家", "结婚", "亲自", "家装",
            "爱车", "优惠", "演出", "咖啡",
            "宠物", "景点", "医院", "全部"};

    public static int[] navSortImages = new int[]{
            R.drawable.keyboard_one, R.drawable.keyboard_two, R.drawable.keyboard_three, R.drawable.keyboard_two,
            R.drawable.keyboard_two, R.drawable.keyboard_one, R.drawable.keyboard_four, R.drawable.keyboard_five,
            R.drawable.keyboard_one, R.drawable.keyboard_one, R.drawable.keyboard_five, R.drawable.keyboard_four,
            R.drawable.keyboard_one, R.drawable.keyboard_one, R.drawable.keyboard_four, R.drawable.keyboard_five,
            R.drawable.keyboard_one, R.drawable.keyboard_one, R.drawable.keyboard_five, R.drawable.keyboard_five,
            R.drawable.keyboard_one, R.drawable.keyboard_one, R.drawable.keyboard_five, R.drawable.keyboard_four};
    private Context context;

    public HomeMenuGridViewAdapter(Context context, int page) {
        this.inflater = LayoutInflater.from(context);
        this.page = page;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Any page other than -1 reports exactly eight cells, so with 24 entries only pages 0, 1
        // and 2 keep every computed index inside the arrays.
        return page != -1 ? 8 : navSort.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; cell content comes only from the static arrays.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.index_home_grid_item, null);
            vh.iv_navsort = (ImageView) convertView.findViewById(R.id.index_home_iv_navsort);
            vh.tv_navsort = (TextView) convertView.findViewById(R.id.index_home_tv_navsort);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // page -1 shows every entry, otherwise 8 entries per page
        final int index = page == -1 ? position : page * 8 + position;
        // With page 1 and position 3, index is 1 * 8 + 3 = 11, which selects 购物 together with the
        // twelfth drawable.
        vh.iv_navsort.setImageResource(navSortImages[index]);
        vh.tv_navsort.setText(navSort[index]);
        // Each bind sets a new click listener on the icon, replacing whatever a recycled cell
        // held, so the toast always uses the index captured for this bind.
        if (position == 7 && page == 2) {
            vh.iv_navsort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.makeShortText(context, navSort[index]);
                }
            });
        } else {
            vh.iv_navsort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.makeShortText(context, navSort[index]);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a cell's icon and label views so that a recycled convertView skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView iv_navsort;
        TextView tv_navsort;
    }
}
