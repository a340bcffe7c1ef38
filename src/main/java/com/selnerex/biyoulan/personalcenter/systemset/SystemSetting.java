package com.selnerex.biyoulan.personalcenter.systemset;

import com.selnerex.biyoulan.base.BaseActivity;

/** The app's settings. */
public class SystemSetting extends BaseActivity {
}
