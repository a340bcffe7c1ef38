package com.selnerex.biyoulan.personalcenter.buycar;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The user's shopping cart: shows its title. */
public class BuyCarActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "购物车";
    }
}
