package com.selnerex.biyoulan.home.huodong;

import com.selnerex.biyoulan.base.WebPageActivity;

/** A web page named by the {@code url} extra. */
public class WebviewActivity extends WebPageActivity {
}
