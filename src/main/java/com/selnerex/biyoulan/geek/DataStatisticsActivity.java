package com.selnerex.biyoulan.geek;

/** The 统计 screen: shows its title. */
public class DataStatisticsActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "统计";
    }
}
