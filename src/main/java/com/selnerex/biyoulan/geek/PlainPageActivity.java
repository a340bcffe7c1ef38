/*
 * Subclasses supply only pageTitle(), which onCreate reads after setting the activity_plain layout
 * and shows in tv_plain_title.
 */
package com.selnerex.biyoulan.geek;

import android.os.Bundle;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

/**
 * A screen that shows only its title.
 */
public abstract class PlainPageActivity extends BaseActivity {

    protected abstract String pageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(pageTitle());
    }
}
