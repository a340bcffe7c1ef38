package com.selnerex.biyoulan.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one user ({@code userId}), titled with {@code toNickName}. The chat service here
 * delivers no messages, so the conversation shows empty.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** The chat screen open now, if any. */
    public static ChatActivity activityInstance;

    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        TextView back = (TextView) findViewById(R.id.ib_baseact_back);
        TextView title = (TextView) findViewById(R.id.tv_baseact_center);
        ListView list = (ListView) findViewById(R.id.lv_chat);
        back.setOnClickListener(this);
        title.setText(getIntent().getStringExtra("toNickName"));
        // The chat service hands out no messages here, so the conversation starts empty.
        List<String> messages = new ArrayList<String>();
        list.setEmptyView(findViewById(R.id.tv_chat_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onClick(View v) {
        back();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
