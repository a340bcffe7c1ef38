package com.selnerex.biyoulan.home.huodong;

import com.selnerex.biyoulan.base.WebPageActivity;

/** An activity's page: {@code indexurl}, under its {@code title}. */
public class ActivityIntroduced extends WebPageActivity {

    @Override
    protected String urlExtra() {
        return "indexurl";
    }
}
