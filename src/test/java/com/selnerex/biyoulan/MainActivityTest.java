package com.selnerex.biyoulan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.chat.ConversationListActivity;
import com.selnerex.biyoulan.geek.MyGeekFragment;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.login.LoginActivity;
import com.selnerex.biyoulan.personalcenter.buycar.BuyCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screen and its tabs: home, shop (ShopTabTest), activity, geek and messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    private void start(String tab) {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("setTabSelection", tab)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the one fragment shown in the tab area. */
    private Class<?> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main_content && f.isVisible()) {
                assertNull(visible);
                visible = f.getClass();
            }
        }
        return visible;
    }

    private Intent started(Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void eachTabShowsItsFragmentAndTheExtraPicksOne() {
        start("3");
        assertEquals(MyGeekFragment.class, shown());
        int[] tabs = {R.id.tv_tab_shop, R.id.tv_tab_activity, R.id.tv_tab_message, R.id.tv_tab_home};
        Class<?>[] fragments = {MainBottomBuyFragment.class, MyActivityFragment.class, MyMessageFragment.class, TestNewMyMainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(fragments[i], shown());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        activity.onNewIntent(new Intent().putExtra("setTabSelection", "1"));
        assertEquals(MainBottomBuyFragment.class, shown());
    }

    @Test
    public void homeTabShowsBannerMenuPagesClassStripAndTheCompactBarPastTheBanner() {
        start(null);
        assertEquals(4, ((ViewPager) ((ViewGroup) activity.findViewById(R.id.lbs_alert_lunbo)).getChildAt(0)).getAdapter().getCount());
        ViewPager menu = (ViewPager) activity.findViewById(R.id.index_home_viewpager);
        assertEquals(2, menu.getAdapter().getCount());
        assertTrue(((RadioButton) activity.findViewById(R.id.index_home_rb1)).isChecked());
        menu.setCurrentItem(1);
        assertTrue(((RadioButton) activity.findViewById(R.id.index_home_rb2)).isChecked());
        GridView second = (GridView) menu.getChildAt(1);
        View cell = second.getAdapter().getView(3, null, second);
        assertEquals("购物", ((TextView) cell.findViewById(R.id.index_home_tv_navsort)).getText().toString());
        cell.findViewById(R.id.index_home_iv_navsort).performClick();
        assertEquals("购物", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_class)).getAdapter().getItemCount());

        int banner = activity.findViewById(R.id.lbs_alert_lunbo).getHeight();
        View scroll = activity.findViewById(R.id.vsc_home);
        for (int y : new int[] {banner / 2, banner / 2 + 10}) {
            scroll.scrollTo(0, y);
        }
        assertEquals(View.VISIBLE, visibility(R.id.ll_top_one));
        for (int y : new int[] {banner + 10, banner + 20}) {
            scroll.scrollTo(0, y);
        }
        assertEquals(View.VISIBLE, visibility(R.id.ll_top_two));
        assertEquals(View.GONE, visibility(R.id.ll_top_one));
    }

    @Test
    public void homeTabAvatarOpensTheDrawerAndTheCartAsksForLoginFirst() {
        start("0");
        click(R.id.riv_head);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) { // the frames that slide the drawer in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the "my" page: the slide show header and six rows
        assertEquals(7, ((ListView) activity.findViewById(R.id.lv_newmymain)).getAdapter().getCount());
        Fragment my = activity.getSupportFragmentManager().findFragmentById(R.id.fl_drawer);
        activity.getSupportFragmentManager().beginTransaction().detach(my).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(my).commitNow(); // the same page gets a new view
        assertEquals(7, ((ListView) activity.findViewById(R.id.lv_newmymain)).getAdapter().getCount());
        click(R.id.layout_shopcar);
        started(LoginActivity.class);
        Backend.signIn("13800000001");
        start("0");
        click(R.id.layout_shopcar);
        started(BuyCarActivity.class);
    }

    @Test
    public void messageTabOpensServiceChatAfterLoginAndTheMessageLists() {
        start("4");
        click(R.id.layout_customer);
        started(LoginActivity.class);
        Backend.signIn("13800000001");
        start("4");
        click(R.id.layout_customer);
        assertEquals("kefu", started(ChatActivity.class).getStringExtra("userId"));
        click(R.id.layout_mychat);
        started(ConversationListActivity.class);
        click(R.id.layout_system);
        assertEquals("2", started(com.selnerex.biyoulan.personalcenter.MyMessageActivity.class).getStringExtra("type"));
        click(R.id.layout_order);
        assertEquals("1", started(com.selnerex.biyoulan.personalcenter.MyMessageActivity.class).getStringExtra("type"));
    }

    private WebView topicPage() {
        start("2");
        // what the system tells a receiver registered for network changes
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshWebView) activity.findViewById(R.id.webView)).getRefreshableView();
    }

    private Intent follow(WebView web, Matcher link) {
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void activityTabLoadsTheTopicPageWithTheTokenAndOpensItsLinks() throws Exception {
        State.User user = Backend.signIn("13800000001");
        WebView web = topicPage();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith("https://api.shop.example/index.php?m=topic&a=index&token=" + user.token + "&version="));
        try (InputStream in = new URL(page).openStream()) { // the page the stand-in serves there
            Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Intent goods = follow(web, links);
            assertEquals(PerGoodDetailWebActivity.class.getName(), goods.getComponent().getClassName());
            assertEquals("101", goods.getStringExtra("g_id"));
            Intent other = follow(web, links); // an app link of another action, through WebOnlistener
            assertEquals(ActivityGoToHanshu.class.getName(), other.getComponent().getClassName());
            assertEquals("http://api.shop.example/topic/launch.html", other.getStringExtra("url"));
        }
    }

    @Test
    public void activityTabOfflineShowsThePanelAndRetryLoads() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        WebView web = topicPage();
        assertEquals(View.VISIBLE, visibility(R.id.ll_nonetwork));
        assertNull(shadowOf(web).getLastLoadedUrl());
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(R.id.tv_nonetwork_try);
        assertEquals(View.GONE, visibility(R.id.ll_nonetwork));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("m=topic&a=index&token=&version="));
    }
}
