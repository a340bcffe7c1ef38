package com.selnerex.biyoulan.chat;

import com.selnerex.biyoulan.geek.PlainPageActivity;

/** The list of the user's chats: shows its title. */
public class ConversationListActivity extends PlainPageActivity {
    @Override
    protected String pageTitle() {
        return "我的聊天";
    }
}
