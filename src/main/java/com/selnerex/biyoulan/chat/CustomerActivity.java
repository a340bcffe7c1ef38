package com.selnerex.biyoulan.chat;

import com.selnerex.biyoulan.base.WebPageActivity;

/** The customer-service help page, named by the {@code url} extra. */
public class CustomerActivity extends WebPageActivity {
}
