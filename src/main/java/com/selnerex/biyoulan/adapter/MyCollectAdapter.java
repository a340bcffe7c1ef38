/*
 * A BaseAdapter that always reports three rows. Each row is inflated from item_mycollect, and its
 * image and two text views are looked up once and cached in a holder stored as the view's tag.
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

import java.util.List;
import java.util.Map;

public class MyCollectAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, String>> list;
	
	public MyCollectAdapter(Context context,List<Map<String, String>> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		// The count is fixed, so the list passed to the constructor does not change how many rows
		// appear.
		return 3;
	}

	@Override
	public Object getItem(int arg0) {
		// No item objects or ids are exposed: getItem returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {
		ViewHolder viewholder;
		// A new view is inflated and its lookups cached; a recycled view brings its holder back
		// through getTag.
		if (contentView==null) {
			viewholder=new ViewHolder();
			contentView=LayoutInflater.from(context).inflate(R.layout.item_mycollect, null);
			viewholder.iv_pic=(ImageView) contentView.findViewById(R.id.iv_pic);
			viewholder.tv_content=(TextView) contentView.findViewById(R.id.tv_content);
			viewholder.tv_cancle=(TextView) contentView.findViewById(R.id.tv_cancle);
			contentView.setTag(viewholder);
		}else {
			viewholder=(ViewHolder) contentView.getTag();
		}
		return contentView;
	}
	
	class ViewHolder{
		ImageView iv_pic;
		TextView tv_content;
		TextView tv_cancle;
	}

}
