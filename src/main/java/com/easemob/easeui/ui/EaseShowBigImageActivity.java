/*
 * Builds its whole screen in code as one ImageView, with no layout file: black background, picture
 * fitted and kept in proportion, loaded by Glide from the url extra. A tap anywhere calls
 * BaseActivity.back, which finishes the screen.
 */
package com.easemob.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

/** The picture named by the {@code url} extra, full screen; a tap closes it. */
public class EaseShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        String url = getIntent().getStringExtra("url");
        // A null or empty extra skips Glide and sets the default drawable at once; a URL that
        // fails to load also ends on that drawable through error().
        if (url == null || url.length() == 0) {
            image.setImageResource(R.drawable.request_default);
        } else {
            Glide.with(this).load(url).error(R.drawable.request_default).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
