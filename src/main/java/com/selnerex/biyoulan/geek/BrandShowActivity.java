package com.selnerex.biyoulan.geek;

import com.selnerex.biyoulan.base.BaseActivity;

/** A shop's showcase ({@code sel_id}). */
public class BrandShowActivity extends BaseActivity {
}
