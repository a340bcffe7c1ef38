package com.selnerex.biyoulan.geek;

/** A shop's showcase ({@code sel_id}): shows its title. */
public class BrandShowActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "我的店铺";
    }
}
