package com.selnerex.biyoulan.geek.team;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The 我的邀请码 screen: shows its title. */
public class MyInvitecodeActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "我的邀请码";
    }
}
