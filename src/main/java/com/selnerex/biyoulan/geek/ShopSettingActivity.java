package com.selnerex.biyoulan.geek;

/** The 店铺设置 screen: shows its title. */
public class ShopSettingActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "店铺设置";
    }
}
