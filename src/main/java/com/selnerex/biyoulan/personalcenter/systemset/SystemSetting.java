package com.selnerex.biyoulan.personalcenter.systemset;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The app's settings: shows its title. */
public class SystemSetting extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "设置";
    }
}
