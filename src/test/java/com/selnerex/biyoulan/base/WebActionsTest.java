/*
 * Feeds app links to the WebViewClient of screens that host web pages and checks what each action
 * starts. follow Base64-encodes the JSON into a jixiang.php link and calls
 * shouldOverrideUrlLoading as the WebView would. It then waits once on the Backend and returns the
 * next intent queued on the application, or null when nothing was started. Every test runs signed
 * in. The pay tests check that a pay action starts no screen and finishes the screen that hosts
 * it.
 */
package com.selnerex.biyoulan.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.PerGoodDetailWebActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.geek.PaymentdetailActivity;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.ActivityIntroduced;
import com.selnerex.biyoulan.splash.AdWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-page app links (jixiang.php?<Base64 JSON>) as the pages of the app's screens send them. */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {

    /**
     * follow reads started intents from this application's queue, including those the tested
     * screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    private AdWebActivity adPage() {
        return Robolectric.buildActivity(AdWebActivity.class,
                new Intent(app, AdWebActivity.class).putExtra("web_url", "http://app.example/page/ad?id=1")).setup().get();
    }

    /** The page at the screen's WebView follows an app link. */
    private Intent follow(Activity screen, int webId, String json) {
        WebView web = screen.findViewById(webId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://app.example/jixiang.php?" + Base64.getEncoder().encodeToString(json.getBytes()));
        Backend.await(() -> true);
        // Each call takes one intent off the queue. As long as each link starts at most one
        // screen, every follow sees only the intent of its own link.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachNavigationActionOpensItsScreen() {
        AdWebActivity page = adPage();
        Intent news = follow(page, R.id.web_ad, "{\"action\":\"headLine\",\"url\":\"http://app.example/page/news/1\"}");
        assertEquals(ActivityGoToHanshu.class.getName(), news.getComponent().getClassName());
        assertEquals("http://app.example/page/news/1", news.getStringExtra("url"));
        Intent active = follow(page, R.id.web_ad, "{\"action\":\"activeGoodsIndex\",\"url\":\"http://app.example/page/active/2\",\"title\":\"特惠\"}");
        assertEquals(ActivityIntroduced.class.getName(), active.getComponent().getClassName());
        assertEquals("http://app.example/page/active/2", active.getStringExtra("indexurl"));
        assertEquals("特惠", active.getStringExtra("title"));
        Intent goods = follow(page, R.id.web_ad, "{\"action\":\"goodsDetail\",\"g_id\":\"7\"}");
        assertEquals(PerGoodDetailWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("7", goods.getStringExtra("g_id"));
        // download starts an ACTION_VIEW intent whose data is the path, and the ad page is still
        // open after all four actions.
        Intent download = follow(page, R.id.web_ad, "{\"action\":\"download\",\"path\":\"http://app.example/d.apk\"}");
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/d.apk", download.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPayActionComesBackUnpaidAndTheAdPageCloses() {
        AdWebActivity page = adPage();
        // An alipay action starts nothing and finishes the ad page.
        assertNull(follow(page, R.id.web_ad, "{\"action\":\"alipay\",\"order_sn\":\"A1\"}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPayActionComesBackUnpaidAndTheStatementCloses() {
        PaymentdetailActivity statement = Robolectric.buildActivity(PaymentdetailActivity.class).setup().get();
        // The statement screen hosts its page in wb_webView; a wxpay action there also finishes
        // the screen without starting anything.
        assertNull(follow(statement, R.id.wb_webView, "{\"action\":\"wxpay\",\"order_sn\":\"A1\"}"));
        assertTrue(statement.isFinishing());
    }

    @Test
    public void aLinkThatIsNoAppLinkDoesNothing() {
        AdWebActivity page = adPage();
        WebView web = page.findViewById(R.id.web_ad);
        // A query that is not Base64 JSON starts nothing and leaves the page open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/jixiang.php?not-base64-json");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
