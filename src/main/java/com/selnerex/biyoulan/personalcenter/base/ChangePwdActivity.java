package com.selnerex.biyoulan.personalcenter.base;

import com.selnerex.biyoulan.base.BaseActivity;

/** Change the password: a screen with no content of its own here. */
public class ChangePwdActivity extends BaseActivity {
}
