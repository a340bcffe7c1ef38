/*
 * Robolectric tests of the launch flow. SplashActivity chooses between the guide, the ad image and
 * the login or home screen, saves the welcome ad to external storage for a later launch, and
 * checks the stored token with Backend. The splash moves on through delayed main-looper messages,
 * so awaitStart advances the looper clock in 100 ms steps until an activity starts, then checks
 * its class. Several tests launch twice: the first launch caches the ad and the second shows or
 * skips it. The is_first flag in the account_info preferences decides whether the guide appears.
 */
package com.selnerex.biyoulan.splash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.login.NewLoginActivity;
import com.selnerex.biyoulan.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The ad image the backend serves; the download is saved under the same file name,
     * welcome.png.
     */
    private static final String AD_URL = "http://api.example/upload/ad/welcome.png";
    private Application app;
    /**
     * Assigned inside the lambda in awaitStart, which cannot assign a local variable of the
     * enclosing method.
     */
    private Intent started;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // External storage is mounted so the ad image can be saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Waits (moving the clock on) until the app starts an activity, and checks which. */
    private Intent awaitStart(Class<?> expected) {
        started = null;
        Backend.await(() -> {
            // Moving the clock on at each poll runs the splash's delayed messages; without it the
            // delayed start would not run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started = shadowOf(app).getNextStartedActivity()) != null;
        });
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private void launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheWelcomeAndTheNextLaunchFetchesTheAd() {
        launch();
        GuideUIActivity guide = Robolectric.buildActivity(GuideUIActivity.class, awaitStart(GuideUIActivity.class)).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        guide.findViewById(R.id.tv_guide_start).performClick();
        awaitStart(NewLoginActivity.class);

        // A second launch after the guide goes to login, and by then the welcome ad has been saved
        // under jixiang/downloadimage on external storage.
        launch();
        awaitStart(NewLoginActivity.class);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jixiang/downloadimage/welcome.png").length() > 0);
    }

    @Test
    public void theLaunchAfterTheDownloadShowsTheAdWithItsCountdownThenTheLogin() {
        // Setting is_first to false skips the guide, so the first launch only goes to login and
        // fetches the ad.
        SpUtil.init(app, "account_info", Context.MODE_PRIVATE).putBoolean("is_first", false);
        launch();
        awaitStart(NewLoginActivity.class);
        launch();
        Intent ad = awaitStart(AdImageActivity.class);
        assertEquals(AD_URL, ad.getStringExtra("image_url"));
        assertEquals("3", ad.getStringExtra("ad_time"));

        AdImageActivity screen = Robolectric.buildActivity(AdImageActivity.class, ad).setup().get();
        assertNotNull(screen.findViewById(R.id.fl_ad).getBackground());
        TextView seconds = screen.findViewById(R.id.tv_timecountdown);
        int left = Integer.parseInt(seconds.getText().toString());
        // The countdown starts from an ad_time of 3 and may already have ticked once during setup,
        // so 2 or 3 is accepted; one more second must lower it by exactly 1.
        assertTrue(left == 2 || left == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(left - 1), seconds.getText().toString());
        // When the countdown runs out, the ad hands over to login.
        awaitStart(NewLoginActivity.class);
    }

    @Test
    public void withTheAdSwitchedOffACachedAdIsSkipped() {
        SpUtil.init(app, "account_info", Context.MODE_PRIVATE).putBoolean("is_first", false);
        launch();
        awaitStart(NewLoginActivity.class);
        // With the seed's ad switch set to "1", the second launch goes to login even though the
        // image is already cached.
        State.get().seed.getAsJsonObject("ad").addProperty("switch", "1");
        launch();
        awaitStart(NewLoginActivity.class);
    }

    @Test
    public void skippingTheAdOfASignedInUserGoesHome() {
        Backend.signIn("13800000001");
        Intent ad = new Intent(app, AdImageActivity.class).putExtra("image_url", AD_URL).putExtra("ad_time", "5");
        // The ad screen is built directly with its extras; skipping it as a signed-in user opens
        // NewMainActivity and finishes the ad.
        AdImageActivity screen = Robolectric.buildActivity(AdImageActivity.class, ad).setup().get();
        screen.findViewById(R.id.tv_skipad).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsLoggedOutSilently() {
        UserInfo info = UserInfo.instance(app);
        // A token the backend does not know is saved as if it came from an earlier session.
        info.setToken("expired-token");
        UserInfo.save(app);
        launch();
        // No screen is asserted here: the launch is only expected to log the user out and clear
        // the stored token.
        Backend.await(() -> !UserInfo.instance(app).isLogin());
        assertEquals("", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void aLiveTokenStaysSignedIn() {
        String token = Backend.signIn("13800000001").token;
        launch();
        // The token check writes a log under token_status, so waiting for that log makes sure the
        // check has run before the token is compared.
        Backend.await(() -> !ShadowLog.getLogsForTag("token_status").isEmpty());
        assertEquals(token, UserInfo.instance(app).getToken());
    }
}
