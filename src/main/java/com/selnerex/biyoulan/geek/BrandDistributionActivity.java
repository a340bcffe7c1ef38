package com.selnerex.biyoulan.geek;

/** The 品牌 screen: shows its title. */
public class BrandDistributionActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "品牌";
    }
}
