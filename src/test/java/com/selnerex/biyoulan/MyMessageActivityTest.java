package com.selnerex.biyoulan;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.chat.ConversationListActivity;
import com.selnerex.biyoulan.chat.CustomerActivity;
import com.selnerex.biyoulan.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyMessageActivity> controller;
    private MyMessageActivity messages;

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The messages screen over the home screen, as the home's 消息 tile opens it. */
    private void open() {
        Robolectric.buildActivity(NewMainActivity.class).setup();
        controller = Robolectric.buildActivity(MyMessageActivity.class, new Intent(app, MyMessageActivity.class)).setup();
        messages = controller.get();
    }

    private Intent tap(int id) {
        shadowOf(app).clearNextStartedActivities();
        messages.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private TextView badge(int id) {
        return messages.findViewById(id);
    }

    @Test
    public void customerServiceOpensTheChatOrAsksToLogIn() {
        open();
        assertEquals(LoginActivity.class.getName(), tap(R.id.layout_customer).getComponent().getClassName());
        Backend.signIn("13800000001");
        open();
        Intent chat = tap(R.id.layout_customer);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kefu", chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void conversationsOpenTheChatList() {
        Backend.signIn("13800000001");
        open();
        assertEquals(ConversationListActivity.class.getName(), tap(R.id.layout_mychat).getComponent().getClassName());
    }

    @Test
    public void helpOpensTheHelpPageTheStandInNames() {
        Backend.signIn("13800000001");
        open();
        Backend.await(() -> NewMainActivity.instance.help_url != null);
        Intent help = tap(R.id.layout_help);
        assertEquals(CustomerActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://app.example/page/help", help.getStringExtra("url"));
    }

    @Test
    public void systemAndOrderMessagesOpenTheListOfTheirType() {
        Backend.signIn("13800000001");
        open();
        Intent system = tap(R.id.layout_system);
        assertEquals(com.selnerex.biyoulan.personalcenter.MyMessageActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("2", system.getStringExtra("type"));
        assertEquals("1", tap(R.id.layout_order).getStringExtra("type"));
    }

    @Test
    public void unreadCountsShowAndGoOnceTheListWasRead() {
        Backend.signIn("13800000001");
        open();
        Backend.await(() -> badge(R.id.tv_system_unread_msg_number).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(R.id.tv_system_unread_msg_number).getText().toString());
        assertEquals("1", badge(R.id.tv_order_unread_msg_number).getText().toString());
        assertEquals(View.INVISIBLE, badge(R.id.tv_mychat_unread_msg_number).getVisibility());
        View list = Robolectric.buildActivity(com.selnerex.biyoulan.personalcenter.MyMessageActivity.class, tap(R.id.layout_system))
                .setup().get().findViewById(R.id.plv);
        Backend.await(() -> ((PullToRefreshListView) list).getRefreshableView().getCount() > 3);
        controller.pause().resume();
        Backend.await(() -> badge(R.id.tv_system_unread_msg_number).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, badge(R.id.tv_order_unread_msg_number).getVisibility());
    }
}
