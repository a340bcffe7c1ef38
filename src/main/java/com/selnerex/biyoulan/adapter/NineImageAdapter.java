/*
 * Builds each grid cell as an ImageView showing one Img's URL, cropped to fill the cell, on a
 * light grey ground until the picture arrives.
 */
package com.selnerex.biyoulan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.Img;

import java.util.List;

/** The images of a geek post, each cell an ImageView loaded with Glide. */
public class NineImageAdapter extends NineGridAdapter {

	public NineImageAdapter(Context context, List<Img> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is already an ImageView; anything else is replaced
		// by a new one.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setBackgroundColor(0xFFEEEEEE);
		Glide.with(context).load(((Img) getItem(position)).getUrl()).placeholder(R.drawable.request_default).into(iv);
		return iv;
	}
}
