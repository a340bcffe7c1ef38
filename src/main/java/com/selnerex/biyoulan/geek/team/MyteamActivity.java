package com.selnerex.biyoulan.geek.team;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The 我的团队 screen: shows its title. */
public class MyteamActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "我的团队";
    }
}
