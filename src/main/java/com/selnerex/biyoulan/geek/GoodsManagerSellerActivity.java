package com.selnerex.biyoulan.geek;

/** The 货架 screen: shows its title. */
public class GoodsManagerSellerActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "货架";
    }
}
