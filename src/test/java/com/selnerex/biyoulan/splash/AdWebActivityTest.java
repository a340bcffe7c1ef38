/*
 * Robolectric test of the ad web page. It opens AdWebActivity with a page URL, then uses
 * ShadowWebView to check what the WebView loaded and how its WebViewClient handles plain links and
 * action links. It also checks that the back key moves through the WebView history and that the
 * back icon leaves for NewMainActivity.
 */
package com.selnerex.biyoulan.splash;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {
    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsThePageFollowsItsLinksAndLeavesForHome() {
        String page = "http://api.example/ad/spring.html?id=1";
        AdWebActivity screen = Robolectric.buildActivity(AdWebActivity.class,
                new Intent(app, AdWebActivity.class).putExtra("web_url", page)).setup().get();
        WebView web = screen.findViewById(R.id.web_ad);
        // The activity appends UrlConfig.ADDVERSION to the web_url extra before loading it.
        assertEquals(page + UrlConfig.ADDVERSION, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client takes over a plain link and loads it in the same WebView, so it returns true
        // and the last loaded URL changes.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://api.example/ad/more.html"));
        assertEquals("http://api.example/ad/more.html", shadowOf(web).getLastLoadedUrl());
        String action = "{\"action\":\"headLine\",\"url\":\"http://api.example/news/1.html\"}";
        // An action link is a jixiang.php URL whose query is the Base64 (NO_WRAP) of a JSON
        // object; a headLine action opens ActivityGoToHanshu with the JSON's url as an extra.
        client.shouldOverrideUrlLoading(web, "http://api.example/jixiang.php?" + Base64.encodeToString(action.getBytes(), Base64.NO_WRAP));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGoToHanshu.class.getName(), next.getComponent().getClassName());
        assertEquals("http://api.example/news/1.html", next.getStringExtra("url"));

        shadowOf(web).pushEntryToHistory(page); // the two pages the WebView has shown
        shadowOf(web).pushEntryToHistory("http://api.example/ad/more.html");
        // With history to return to, the back key goes back once inside the WebView and the screen
        // stays open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // Keys other than back leave the screen open.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
        // The back icon starts NewMainActivity and finishes the ad page.
        screen.findViewById(R.id.iv_ad_back).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
