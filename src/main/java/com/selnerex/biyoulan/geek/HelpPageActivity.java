package com.selnerex.biyoulan.geek;

/** The 帮助 screen: shows its title. */
public class HelpPageActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "帮助";
    }
}
