package com.selnerex.biyoulan.geek;

/** The 授权 screen: shows its title. */
public class AuthoRizeActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "授权";
    }
}
