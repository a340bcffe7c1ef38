package com.selnerex.biyoulan.personalcenter.base;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** Change the password: shows its title. */
public class ChangePwdActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "登录密码";
    }
}
