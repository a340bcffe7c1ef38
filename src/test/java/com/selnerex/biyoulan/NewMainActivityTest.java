/*
 * Drives NewMainActivity under Robolectric against the Backend. Each test signs a user in or edits
 * State.get().seed before open, so the home screen loads the wanted data. open waits until the
 * headline WebView has a URL, and the tests treat that as the moment the home data has been
 * handled. Taps and in-page links are checked through the intents the application was asked to
 * start. find drains Robolectric's started-activity queue into started and searches it by target
 * class. tap clears both before clicking, so only its own intent can match.
 */
package com.selnerex.biyoulan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bill.MyBillMainShowActivity;
import com.selnerex.biyoulan.geek.team.NewTeamListActivity;
import com.selnerex.biyoulan.home.ToUpdateAgentActivity;
import com.selnerex.biyoulan.home.VersionsUpdateActivity;
import com.selnerex.biyoulan.home.entrepreneurialclass.MainClassActivity;
import com.selnerex.biyoulan.home.geekcircle.GeekCircleActivity;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.WebviewActivity;
import com.selnerex.biyoulan.login.LoginActivity;
import com.selnerex.biyoulan.personalcenter.base.NologinDataActivity;
import com.selnerex.biyoulan.personalcenter.systemset.SystemSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * Every intent drained from the application's started-activity queue so far. Reading the queue
     * removes what it returns, so find keeps the intents here; that lets an intent be looked up
     * again after later ones have arrived.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * The activity last built by open. tap and the assertions read views from it, so open must run
     * before any tap.
     */
    private NewMainActivity home;

    @Before
    public void setUp() {
        // Each test starts from Backend.start, then signs in or edits State's seed before calling
        // open, so the screen reads that state on load.
        Backend.start();
    }

    /** The home screen as the splash or the login opens it, once the stand-in's home data has come. */
    private NewMainActivity open(Intent intent) {
        // setup drives the activity through create, start and resume to visible, so the screen
        // issues its load requests here.
        home = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        WebView web = home.findViewById(R.id.webview);
        // Waits until the headline WebView has been given a URL. web belongs to the activity just
        // built, so a second open in one test waits on the new screen, not the old one.
        Backend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return home;
    }

    /**
     * Opens with no extras, so the conflict dialog used by theConflictDialogLogsOut stays off.
     */
    private NewMainActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
    }

    private Intent find(Class<?> screen) {
        // getNextStartedActivity removes each intent it returns, so this loop moves every queued
        // intent into started and stops at the first null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        for (Intent i : started) {
            // Matches on the component's class name and returns the first match in start order.
            // Implicit intents such as the ACTION_VIEW download have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        // null while the screen has not been started; awaitStarted polls until this changes.
        return null;
    }

    private Intent awaitStarted(Class<?> screen) {
        // Polls until the screen shows up, then calls find once more to return the intent, which
        // is by then held in started.
        Backend.await(() -> find(screen) != null);
        return find(screen);
    }

    /** Taps a view of the home screen and returns the screen it opened. */
    private Intent tap(int id, Class<?> screen) {
        // Clears both the shadow queue and started, so an intent from loading or an earlier tap
        // cannot satisfy this lookup. The order tile and the top message both open
        // ActivityGoToHanshu and rely on this.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        started.clear();
        home.findViewById(id).performClick();
        return awaitStarted(screen);
    }

    private static String appLink(String json) {
        // The JSON is taken as bytes in the platform's default charset, encoded with the standard
        // Base64 alphabet, and appended as the whole query of jixiang.php.
        return "http://app.example/jixiang.php?" + Base64.getEncoder().encodeToString(json.getBytes());
    }

    @Test
    public void loadShowsTheUsersOrdersBannerAndHeadline() {
        // This user's data gives two pending orders, a two-item banner and a token that the
        // headline URL must carry, as the assertions below check.
        State.User u = Backend.signIn("13800000001");
        open();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_topmessage).getVisibility());
        assertEquals("您有2笔未处理订单", ((TextView) home.findViewById(R.id.tv_ordernum)).getText().toString());
        // The banner's first child is its ViewPager; the adapter count of 2 is the number of
        // banner items loaded.
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());
        assertEquals("http://app.example/page/topline?from=app&token=" + u.token,
                shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void bannerTapOpensItsPage() {
        Backend.signIn("13800000001");
        open();
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Clicking the first banner page opens ActivityGoToHanshu with that page's link as the url
        // extra.
        pager.getChildAt(0).performClick();
        assertEquals("http://app.example/page/activity/1", awaitStarted(ActivityGoToHanshu.class).getStringExtra("url"));
    }

    @Test
    public void headlineLinksOpenTheAppActionOrThePage() {
        Backend.signIn("13800000001");
        open();
        WebView web = home.findViewById(R.id.webview);
        // Calls the WebViewClient directly, as the WebView would on navigation. A headLine action
        // opens its url in ActivityGoToHanshu.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink("{\"action\":\"headLine\",\"url\":\"http://app.example/page/news/9\"}"));
        assertEquals("http://app.example/page/news/9", awaitStarted(ActivityGoToHanshu.class).getStringExtra("url"));
        // Drops the headline intent, so the awaitStarted below can match only the later plain-link
        // intent.
        started.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink("{\"action\":\"download\",\"path\":\"http://app.example/d.apk\"}"));
        // The download intent is read straight from the queue. It is ACTION_VIEW with no
        // component, so find could never match it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A URL that is no app link is not loaded in place; it opens ActivityGoToHanshu with the
        // same URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/page/topline/2");
        assertEquals("http://app.example/page/topline/2", awaitStarted(ActivityGoToHanshu.class).getStringExtra("url"));
    }

    @Test
    public void avatarOpensLoginOrTheProfileByAgentState() {
        // No one is signed in yet, so the avatar leads to LoginActivity.
        open();
        tap(R.id.iv_center, LoginActivity.class);
        Backend.signIn("13800000001");
        open();
        // For a signed-in user whose profile has no is_agent set, the profile screen gets no agent
        // extra.
        assertNull(tap(R.id.iv_center, NologinDataActivity.class).getStringExtra("agent"));
        // Setting is_agent on profile 1 in the seed and opening again makes the profile screen
        // receive it as the agent extra.
        State.get().seed.getAsJsonObject("home").getAsJsonObject("profiles").getAsJsonObject("1").addProperty("is_agent", "2");
        open();
        assertEquals("2", tap(R.id.iv_center, NologinDataActivity.class).getStringExtra("agent"));
    }

    @Test
    public void eachTileOpensItsScreenForAnAgent() {
        Backend.signIn("13800000001");
        open();
        assertEquals("http://app.example/page/purchase", tap(R.id.ll_jinhuo, WebviewActivity.class).getStringExtra("url"));
        // The team tile passes this agent's rank as rank_id1, here 3.
        assertEquals("3", tap(R.id.ll_team, NewTeamListActivity.class).getStringExtra("rank_id1"));
        assertEquals("http://app.example/page/order", tap(R.id.ll_order, ActivityGoToHanshu.class).getStringExtra("url"));
        // The top message bar opens the same order page as the order tile.
        assertEquals("http://app.example/page/order", tap(R.id.ll_topmessage, ActivityGoToHanshu.class).getStringExtra("url"));
        tap(R.id.ll_income, MyBillMainShowActivity.class);
        assertEquals("http://app.example/page/classroom", tap(R.id.ll_class, MainClassActivity.class).getStringExtra("url"));
        tap(R.id.ll_sucai, GeekCircleActivity.class);
        tap(R.id.ll_message, MyMessageActivity.class);
        tap(R.id.ll_setting, SystemSetting.class);
    }

    @Test
    public void agentTilesToastForOthersAndAskGuestsToLogIn() {
        open();
        // For a guest, both the message tile and the purchase tile lead to login.
        tap(R.id.ll_message, LoginActivity.class);
        tap(R.id.ll_jinhuo, LoginActivity.class);
        // This second user is signed in but is refused the agent tiles below, and no pending-order
        // bar is shown for them.
        Backend.signIn("13800000002");
        open();
        assertEquals(View.GONE, home.findViewById(R.id.ll_topmessage).getVisibility());
        for (int id : new int[] {R.id.ll_jinhuo, R.id.ll_team, R.id.ll_order, R.id.ll_income}) {
            // Resetting the toasts checks each tile's own toast rather than one left by the tile
            // before.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("请您先升级成为代理", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused taps started the purchase page.
        assertNull(find(WebviewActivity.class));
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() {
        // With a seed version of 1.1.0, opening the home screen starts the update screen with that
        // version and the apk URL.
        JsonObject version = State.get().seed.getAsJsonObject("home").getAsJsonObject("version");
        version.addProperty("version", "1.1.0");
        open();
        Intent update = awaitStarted(VersionsUpdateActivity.class);
        assertEquals("1.1.0", update.getStringExtra("version"));
        assertEquals("http://app.example/download/biyoulan.apk", update.getStringExtra("apk"));
    }

    @Test
    public void theSameVersionOpensNoUpdateScreen() {
        open();
        // Waits until the version reply has set edition, so the absence of the update screen is
        // checked only after the version was handled.
        Backend.await(() -> home.edition != null);
        assertEquals("1", home.edition);
        assertNull(find(VersionsUpdateActivity.class));
    }

    @Test
    public void anAgentWithAnIncompleteProfileIsAskedToComplete() {
        Backend.signIn("13800000001");
        // With complete set to false on profile 1, the agent is sent to ToUpdateAgentActivity with
        // a complete_url carrying uid 1.
        State.get().seed.getAsJsonObject("home").getAsJsonObject("profiles").getAsJsonObject("1").addProperty("complete", false);
        open();
        assertEquals("http://app.example/page/agent_complete?uid=1", awaitStarted(ToUpdateAgentActivity.class).getStringExtra("complete_url"));
    }

    @Test
    public void theConflictDialogLogsOut() {
        Backend.signIn("13800000001");
        // The conflict extra makes the screen show a dialog on open; its positive button logs the
        // user out.
        open(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("conflict", true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("logout", awaitStarted(LoginActivity.class).getStringExtra("logout"));
        // After the positive button, the stored login is cleared and the home screen finishes.
        assertFalse(UserInfo.instance(home).isLogin());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRestoredConflictGoesToLoginAndTheScreenCloses() {
        Bundle saved = new Bundle();
        saved.putBoolean("isConflict", true);
        // Creating the screen from a bundle with isConflict true makes it finish during create and
        // start LoginActivity.
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).create(saved);
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() {
        open();
        // Only an ACTION_DOWN event is dispatched. The first press shows a toast and leaves the
        // screen open.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press calls System.exit. A SecurityManager whose checkExit throws turns that
        // call into a SecurityException carrying the status, so the test JVM keeps running.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, including the one that restoring the previous
            // manager in the finally block needs.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            home.dispatchKeyEvent(back);
        } catch (SecurityException expected) {
            exit = expected.getMessage();
        } finally {
            // Restores the previous manager whether or not exit was reached.
            System.setSecurityManager(before);
        }
        // The second press exits with status 0, and the screen has been finished as well.
        assertEquals("exit 0", exit);
        assertTrue(home.isFinishing());
    }
}
