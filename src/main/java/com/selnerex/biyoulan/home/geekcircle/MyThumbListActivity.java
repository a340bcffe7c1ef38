package com.selnerex.biyoulan.home.geekcircle;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The geek posts I liked: shows its title. */
public class MyThumbListActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "极客圈";
    }
}
