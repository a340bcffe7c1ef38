/*
 * Adapts a list of followed goods to a ListView. Each row shows the goods' name, price text and
 * image, and its unfollow button reports the row's position to the ItemClicker with flag 1. Rows
 * are recycled in the usual BaseAdapter way, with view lookups cached in a holder kept as the
 * view's tag.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.ItemClicker;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._MyFocusBean;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{
	private Context context;
	private List<_MyFocusBean.Data> mLists;
	private ItemClicker itemClicker;
	private UserInfo userInfo;

	public MyCollectionAdapter(Context context, List<_MyFocusBean.Data> mLists, ItemClicker itemClicker) {
		this.context=context;
		this.mLists=mLists;
		this.itemClicker=itemClicker;
	}

	@Override
	public int getCount() {
		// One row per element of the list reference given to the constructor.
		return mLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, and getItem returns null, so callers must index mLists
		// themselves.
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder viewholder;
		// Views are inflated and looked up only when no recycled view is passed in.
		if(contentView==null){
			contentView = View.inflate(context, R.layout.list_item_mycollection, null);
			viewholder = new ViewHolder();
			viewholder.iv_good = (ImageView) contentView.findViewById(R.id.iv_focus_good);
			viewholder.focusname = (TextView) contentView.findViewById(R.id.tv_focus_name);
			viewholder.price = (TextView) contentView.findViewById(R.id.tv_lv_price);
			viewholder.unfocus = (TextView) contentView.findViewById(R.id.btn_lv_unfocus);
			contentView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) contentView.getTag();
		}

		// goods_info is dereferenced without checks, so each Data must carry one.
		final _MyFocusBean.Data bean = mLists.get(position);
		viewholder.focusname.setText(bean.goods_info.g_name);

		viewholder.price.setText(bean.goods_info.yd_mprice);
		// The image view is filled by EaseUserUtils from the edition_img1 value.
		EaseUserUtils.setPicBackgroud(context, viewholder.iv_good,bean.goods_info.edition_img1);
		// Every bind sets a new listener over the old one, so a recycled row reports its current
		// position, captured through the final parameter.
		viewholder.unfocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicker.myViewPosition(position, 1);
			}
		});
		return contentView;
	}

	/**
	 * Holder for the four row views, filled once per inflated view.
	 */
	class ViewHolder{
		ImageView iv_good;
		TextView focusname;
		TextView price;
		TextView unfocus;

	}


}
