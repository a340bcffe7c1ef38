package com.selnerex.biyoulan.home;

import com.selnerex.biyoulan.base.WebPageActivity;

/** The page that completes an agent's upgrade, named by the {@code complete_url} extra. */
public class ToUpdateAgentActivity extends WebPageActivity {

    @Override
    protected String urlExtra() {
        return "complete_url";
    }
}
