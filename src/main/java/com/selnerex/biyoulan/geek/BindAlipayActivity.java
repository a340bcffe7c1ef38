package com.selnerex.biyoulan.geek;

/** The 绑定支付宝 screen: shows its title. */
public class BindAlipayActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "绑定支付宝";
    }
}
