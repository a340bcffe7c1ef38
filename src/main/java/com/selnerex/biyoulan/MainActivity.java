/*
 * Hosts five bottom tabs in one content frame and switches between them by hiding and showing
 * fragments, so each tab's fragment is created on its first selection and then kept in the
 * fragments array for the life of the activity. The tab comes from the setTabSelection extra both
 * at creation and when the activity is reused through onNewIntent. A static instance lets other
 * screens reach the running activity. getMessageListInterface posts a request whose answer comes
 * back through BaseActivity.back into backSuccessHttp, which stores the help URL and updates the
 * unread badges of the messages tab if that tab has been built.
 */
package com.selnerex.biyoulan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.MyGeekFragment;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ParserUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * The tab screen: home, shop, events, geek and messages along the bottom, and a drawer holding
 * the "my" page. The {@code setTabSelection} extra ("0".."4") picks the tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before an older one is destroyed stays registered.
     */
    public static MainActivity instance;
    /**
     * Filled from a successful message-list answer; null until then.
     */
    public String help_url;

    /**
     * Position i here is tab index i for newTab, for the setTabSelection extra and for the
     * fragments array, so the order must stay in step with all three.
     */
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_shop, R.id.tv_tab_activity,
            R.id.tv_tab_geek, R.id.tv_tab_message};
    /**
     * Slot i holds tab i's fragment once it has been created; null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private DrawerLayout drawerLayout;
    /**
     * -1 means no tab is shown yet, so the first setTabSelection call never takes the early
     * return.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The drawer page is added once here, apart from the tab fragments.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_drawer, new NewMyMainFragment()).commit();
        setTabSelection(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setTabSelection(intent);
    }

    private void setTabSelection(Intent intent) {
        String tab = intent.getStringExtra("setTabSelection");
        // Anything other than a single digit 0..4, a missing extra included, falls back to the
        // home tab: "3" gives the geek tab, while "7" or "12" give 0. The regex check also means
        // parseInt here never throws.
        int index = tab != null && tab.matches("[0-4]") ? Integer.parseInt(tab) : 0;
        setTabSelection(index);
    }

    /** Shows tab index, creating its fragment the first time, and hides the others. */
    private void setTabSelection(int index) {
        // Reselecting the tab already shown builds no transaction and leaves the label colours as
        // they are.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every existing fragment is hidden first, the target included, and the target is then
        // shown or added, which leaves exactly one tab visible.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // First visit: the fragment is created, stored and added, and adding makes it visible.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // All labels are recoloured on each switch; only the selected one gets the app colour, the
        // rest gray6.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.app : R.color.gray6));
        }
        // Recorded after the transaction is committed, so the next call's early return compares
        // against the tab just chosen.
        currentTab = index;
    }

    private static Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new MainBottomBuyFragment();
            case 2:
                return new MyActivityFragment();
            case 3:
                return new MyGeekFragment();
            case 4:
                return new MyMessageFragment();
            default:
                // Index 0, and any index not matched above, gives the home fragment.
                return new TestNewMyMainFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // A click whose id is not among the tab ids changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                setTabSelection(i);
            }
        }
    }

    /** Opens the drawer with the "my" page. */
    public void dlOpen() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** Asks the server for the help page and the unread system and order message counts. */
    public void getMessageListInterface() {
        String url = "https://app.example/index.php?g=api2&m=pushnews&a=get_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", UserInfo.instance(this).getToken());
        // The answer is tagged HTTP_MAIN_MESSAGEGETLIST so backSuccessHttp can tell it from other
        // requests made by this activity.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_MAIN_MESSAGEGETLIST);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        // The super call dismisses the wait dialog for every answer, before the tag is checked.
        super.backSuccessHttp(data, method);
        if (method != HttpStaticApi.HTTP_MAIN_MESSAGEGETLIST) {
            return;
        }
        try {
            Bundle bundle = ParserUtil.parserMyMessageList(data);
            // Only a status of "0" counts as success; any other status leaves help_url and the
            // badges as they were.
            if ("0".equals(bundle.getString("status"))) {
                help_url = bundle.getString("help_url");
                MyMessageFragment messages = (MyMessageFragment) fragments[4];
                // If the messages tab has not been built, or its view is gone, the counts are
                // dropped, not kept for later.
                if (messages != null && messages.getView() != null) {
                    showCount(messages.tv_system_unread_msg_number, bundle.getString("sys_num"));
                    showCount(messages.tv_order_unread_msg_number, bundle.getString("order_num"));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; help_url and the badges stay unchanged.
            e.printStackTrace();
        }
    }

    private static void showCount(TextView badge, String count) {
        // The badge shows only for a whole number above zero: "3" shows, while "0", "", null or
        // "abc" hide it. The text is set even when the badge is hidden.
        boolean some = count != null && count.matches("\\d+") && Integer.parseInt(count) > 0;
        badge.setText(count);
        badge.setVisibility(some ? View.VISIBLE : View.GONE);
    }

    /** Unread chat messages, chat rooms not counted. */
    public int getUnreadMsgCountTotal() {
        // Starts from the chat SDK's total and subtracts each chat room's unread count: a total of
        // 9 with one room holding 4 returns 5.
        int total = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                total -= conversation.getUnreadMsgCount();
            }
        }
        return total;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
