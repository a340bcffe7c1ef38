package com.selnerex.biyoulan.home.nearby;

import com.selnerex.biyoulan.base.BaseActivity;

/** Help on becoming a brand's agent. */
public class BrandHelpActivity extends BaseActivity {
}
