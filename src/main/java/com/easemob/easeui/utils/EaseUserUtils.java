package com.easemob.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;

/** Loads the app's images (avatars and goods pictures) from their URLs into image views. */
public class EaseUserUtils {

    /** An avatar; no URL gives the default picture. */
    public static void setAvatar(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.ic_launcher);
    }

    /** A goods or page picture; no URL gives the placeholder. */
    public static void setPicBackgroud(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.drawable.request_default);
    }

    private static void load(Context context, ImageView imageView, String url, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }
}
