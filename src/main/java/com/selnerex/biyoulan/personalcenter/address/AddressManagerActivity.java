package com.selnerex.biyoulan.personalcenter.address;

import com.selnerex.biyoulan.base.BaseActivity;

/** The delivery addresses: a screen with no content of its own here. */
public class AddressManagerActivity extends BaseActivity {
}
