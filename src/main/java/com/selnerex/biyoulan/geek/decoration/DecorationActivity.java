package com.selnerex.biyoulan.geek.decoration;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The 店铺装饰 screen: shows its title. */
public class DecorationActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "店铺装饰";
    }
}
