package com.selnerex.biyoulan.home.nearby;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** Help on becoming a brand's agent: shows its title. */
public class BrandHelpActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "升级代理";
    }
}
