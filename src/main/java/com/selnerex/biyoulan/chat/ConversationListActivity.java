package com.selnerex.biyoulan.chat;

import com.selnerex.biyoulan.base.BaseActivity;

/** The list of the user's chats. */
public class ConversationListActivity extends BaseActivity {
}
