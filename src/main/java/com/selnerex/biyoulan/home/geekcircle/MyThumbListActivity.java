package com.selnerex.biyoulan.home.geekcircle;

import com.selnerex.biyoulan.base.BaseActivity;

/** The geek posts I liked: a screen with no content of its own here. */
public class MyThumbListActivity extends BaseActivity {
}
