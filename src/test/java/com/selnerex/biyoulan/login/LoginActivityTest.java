/*
 * Drives the welcome screen (NewLoginActivity) and LoginActivity against the stub server. login
 * fills in the phone and password and taps the button. awaitStart waits for the next started
 * activity, checks its class and keeps it in started. The success tests then compare what login
 * left in UserInfo, the "user_info" preferences, the push alias and the chat user with the seeded
 * user. The failure tests check that the screen stays open, nothing is started and no one is
 * logged in.
 */
package com.selnerex.biyoulan.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.SetAlipayPwd;
import com.selnerex.biyoulan.geek.ShopWalletActivity;
import com.selnerex.biyoulan.http.HttpStaticApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    /**
     * This is the last intent taken from the application's start queue, so a test can read its
     * extras after awaitStart or assertWelcomeChoice.
     */
    private Intent started;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private LoginActivity login(String phone, String password) {
        // The "first" extra is the one the welcome screen passes when it opens login, as the first
        // test checks.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("first", "first")).setup().get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.tvLogin).performClick();
        return screen;
    }

    private Intent awaitStart(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call uses up one start.
        // The assignment inside the lambda keeps the intent instead of losing it.
        Backend.await(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private void assertWelcomeChoice(int button, Class<?> target) {
        // Each choice finishes the welcome screen, so every call builds a fresh one.
        NewLoginActivity screen = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
    }

    @Test
    public void welcomeOffersLoginRegistrationAndAGuestLook() {
        assertWelcomeChoice(R.id.tv_login, LoginActivity.class);
        assertEquals("first", started.getStringExtra("first"));
        assertWelcomeChoice(R.id.tv_regist, MainBindPhoneActivity.class);
        assertEquals("first", started.getStringExtra("first"));
        assertWelcomeChoice(R.id.tv_youke, NewMainActivity.class);
    }

    @Test
    public void aSeededSellerLogsInAndLandsHomeWithTheUserSaved() {
        LoginActivity screen = login("13800000001", "123456");
        awaitStart(NewMainActivity.class);
        assertTrue(screen.isFinishing());
        // The expected token, seller fields, address and gender all come from the stub server's
        // seeded data for this mobile.
        State.User user = State.get().userByMobile("13800000001");
        UserInfo info = UserInfo.instance(app);
        assertEquals(user.token, info.getToken());
        assertEquals("8", info.getSel_id());
        assertEquals("张三的小店", info.getSel_shopName());
        assertEquals("广东省深圳市南山区科技园路1号", info.getAddress_str());
        assertEquals("1", info.getGender());
        // The empty-string default makes the check fail if the token was never written to the
        // preferences.
        assertEquals(user.token, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("1", JPushInterface.getAlias());
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aSellerWithAnAddressAndNoPaymentPasswordIsAskedToSetOne() {
        login("13800000001", "123456");
        awaitStart(NewMainActivity.class);
        ShopWalletActivity wallet = Robolectric.buildActivity(ShopWalletActivity.class).setup().get();
        // According to the test's name, this seller has an address but no payment password, so
        // tapping the wallet's cash button leads to SetAlipayPwd.
        wallet.findViewById(R.id.tv_sw_getcash).performClick();
        awaitStart(SetAlipayPwd.class);
    }

    @Test
    public void aUserWithNoAddressLogsInThroughTheOtherParser() {
        login("13800000002", "123456");
        awaitStart(NewMainActivity.class);
        UserInfo info = UserInfo.instance(app);
        assertEquals(State.get().userByMobile("13800000002").token, info.getToken());
        // A user with no address comes back with an empty address id.
        assertEquals("", info.getAddresid());
        assertEquals("2", info.getGender());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity screen = login("13800000001", "654321");
        // The test first waits for any toast and then compares its text, so a different toast
        // gives a clear mismatch instead of a timeout.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserInfo.instance(app).isLogin());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNetworkErrorClosesTheWaitDialogAndStaysOnTheScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wait dialog has to be showing for the test to prove that the failure callback closes
        // it.
        screen.showWaitDialog();
        // as the request helper answers a login that met a network error
        screen.back(null, HttpStaticApi.FAILURE_HTTP, 10007);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(UserInfo.instance(app).isLogin());
    }

    @Test
    public void loginStaysDisabledUntilBothFieldsAreFilled() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.etPhone), password = screen.findViewById(R.id.etPassword);
        assertFalse(screen.findViewById(R.id.tvLogin).isEnabled());
        phone.setText("13800000001");
        // A password of only spaces does not count as filled in.
        password.setText("   ");
        assertFalse(screen.findViewById(R.id.tvLogin).isEnabled());
        password.setText("123456");
        assertTrue(screen.findViewById(R.id.tvLogin).isEnabled());
    }

    @Test
    public void socialLoginsReportTheMissingClient() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat client is installed under Robolectric, so its toast appears at once. The QQ
        // path reports its error later, so that test waits for it.
        screen.findViewById(R.id.tvWeChat).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvQQ).performClick();
        Backend.await(() -> "错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.instance(app).isLogin());
    }
}
