package com.selnerex.biyoulan.personalcenter.buycar;

import com.selnerex.biyoulan.base.BaseActivity;

/** The user's shopping cart. */
public class BuyCarActivity extends BaseActivity {
}
