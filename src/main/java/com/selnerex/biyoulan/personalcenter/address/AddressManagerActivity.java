package com.selnerex.biyoulan.personalcenter.address;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The delivery addresses: shows its title. */
public class AddressManagerActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "收货地址";
    }
}
