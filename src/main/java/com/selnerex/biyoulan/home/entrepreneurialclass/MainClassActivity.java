package com.selnerex.biyoulan.home.entrepreneurialclass;

import com.selnerex.biyoulan.base.WebPageActivity;

/** The class room's page, named by the {@code url} extra. */
public class MainClassActivity extends WebPageActivity {
}
