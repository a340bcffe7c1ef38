package com.selnerex.biyoulan.home.geekcircle;

import com.selnerex.biyoulan.base.BaseActivity;

/** My own geek posts: a screen with no content of its own here. */
public class MyPublishGeekCircleActivity extends BaseActivity {
}
