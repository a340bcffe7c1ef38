package com.selnerex.biyoulan.home.geekcircle;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** My own geek posts: shows its title. */
public class MyPublishGeekCircleActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "极客圈";
    }
}
