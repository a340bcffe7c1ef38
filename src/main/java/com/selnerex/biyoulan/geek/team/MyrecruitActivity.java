package com.selnerex.biyoulan.geek.team;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The 我的招募 screen: shows its title. */
public class MyrecruitActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "我的招募";
    }
}
