package com.selnerex.biyoulan.geek;

/** The 福利社 screen: shows its title. */
public class XianLifeActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "福利社";
    }
}
