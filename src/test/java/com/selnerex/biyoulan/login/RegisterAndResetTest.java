/*
 * Tests registration and password reset, which both go through a phone-and-code screen and then
 * MainBindUserPasswordActivity. sendCodeAndBind is shared with BindPhoneTest. It leaves the
 * entered mobile in UserInfo, which setPassword's screen then submits. The static
 * LoginActivity.quickorfindpwd chooses between the two paths. forgetPassword sets it false and a
 * finished reset sets it back, so setUp restores it because a static field can carry a value over
 * from an earlier test. Registration ends on MainActivity with the user signed in, and a reset
 * ends on LoginActivity.
 */
package com.selnerex.biyoulan.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.MainActivity;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.HttpStaticApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration and password reset: phone and SMS code, then the password screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {
    private Application app;
    private Intent started;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        LoginActivity.quickorfindpwd = true; // its value when the app starts
    }

    private Intent awaitStart(Class<?> expected) {
        Backend.await(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code (the countdown starts), types the code the stand-in sent: on to the password screen. */
    static void sendCodeAndBind(Class<? extends Activity> bindScreen, Intent intent, String mobile) {
        // The intent is passed through so the bind screen receives whatever extras the screen that
        // opened it supplied.
        Activity screen = Robolectric.buildActivity(bindScreen, intent).setup().get();
        type(screen, R.id.etPhone, mobile);
        TextView time = screen.findViewById(R.id.tvTime);
        time.performClick();
        Backend.await(() -> State.get().smsCodes.containsKey(mobile));
        // The button text ending in "秒" shows the countdown has started, and the button stays
        // disabled while it runs.
        Backend.await(() -> time.getText().toString().endsWith("秒"));
        assertFalse(time.isEnabled());
        type(screen, R.id.etCode, State.get().smsCodes.get(mobile));
        screen.findViewById(R.id.tvBind).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the popped intent, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainBindUserPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        // The password screen reads the mobile from here, so this check guards the next step.
        assertEquals(mobile, UserInfo.instance(app).getMobile());
    }

    /**
     * This only taps the button and does not wait. Callers wait for the toast or for the screen
     * that starts next.
     */
    private MainBindUserPasswordActivity setPassword(String password, String again) {
        MainBindUserPasswordActivity screen = Robolectric.buildActivity(MainBindUserPasswordActivity.class).setup().get();
        type(screen, R.id.et_rigist_pwd, password);
        type(screen, R.id.et_rigist_confrimpwd, again);
        screen.findViewById(R.id.btn_reg_done).performClick();
        return screen;
    }

    @Test
    public void aNewMobileRegistersAndIsSignedIn() {
        NewLoginActivity welcome = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        welcome.findViewById(R.id.tv_regist).performClick();
        sendCodeAndBind(MainBindPhoneActivity.class, awaitStart(MainBindPhoneActivity.class), "13900000009");
        setPassword("abc123", "abc123");
        // Registration lands on MainActivity, whereas a password login lands on NewMainActivity.
        awaitStart(MainActivity.class);
        State.User user = State.get().userByMobile("13900000009");
        assertEquals("abc123", user.password);
        assertEquals(user.token, UserInfo.instance(app).getToken());
        assertEquals(user.uid, UserInfo.instance(app).getUid());
        assertEquals("13900000009", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void registeringFromTheWelcomeAfterAForgottenPasswordStillRegisters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        // This removes the bind-screen start caused by forgetPassword, so the next awaitStart sees
        // the one from the welcome screen.
        awaitStart(MainBindPhoneActivity.class);
        Robolectric.buildActivity(NewLoginActivity.class).setup().get().findViewById(R.id.tv_regist).performClick();
        sendCodeAndBind(MainBindPhoneActivity.class, awaitStart(MainBindPhoneActivity.class), "13900000009");
        setPassword("abc123", "abc123");
        awaitStart(MainActivity.class);
        // The stored password shows that this flow registered the user even though forgetPassword
        // had cleared the flag.
        assertEquals("abc123", State.get().userByMobile("13900000009").password);
    }

    @Test
    public void aMobileAlreadyRegisteredIsRefused() {
        UserInfo.instance(app).setMobile("13800000001"); // as the code screen leaves it
        setPassword("abc123", "abc123");
        // The refusal comes from the server, so the test waits for its toast instead of reading it
        // at once.
        Backend.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserInfo.instance(app).isLogin());
    }

    @Test
    public void aNetworkErrorClosesTheWaitDialog() {
        MainBindUserPasswordActivity screen = Robolectric.buildActivity(MainBindUserPasswordActivity.class).setup().get();
        for (int request : new int[] {2003, 2004}) { // reset, registration
            // The dialog is shown again before each call because the previous loop's callback has
            // closed it.
            screen.showWaitDialog();
            screen.back(null, HttpStaticApi.FAILURE_HTTP, request); // as the request helper answers a network error
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordsMustMatchAndHaveSixCharactersBeforeSending() {
        UserInfo.instance(app).setMobile("13900000009");
        setPassword("abc123", "abc124");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        setPassword("abc12", "abc12");
        // "abc12" has five characters, one fewer than the minimum of six.
        assertEquals("密码长度不得少于6位", ShadowToast.getTextOfLatestToast());
        // An always-true condition ends the wait at its first check. It is used only to pass
        // through Backend.await before the stub's state is read.
        Backend.await(() -> true);
        // No user was created, so neither rejected input was sent to the server.
        assertNull(State.get().userByMobile("13900000009"));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        assertFalse(LoginActivity.quickorfindpwd);
        sendCodeAndBind(MainBindPhoneActivity.class, awaitStart(MainBindPhoneActivity.class), "13800000002");
        setPassword("newpass1", "newpass1");
        // A finished reset goes back to LoginActivity and sets the flag true again.
        awaitStart(LoginActivity.class);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginActivity.quickorfindpwd);
        assertEquals("newpass1", State.get().userByMobile("13800000002").password);

        // Login is reopened with the intent the reset started, as the app would open it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        type(again, R.id.etPhone, "13800000002");
        type(again, R.id.etPassword, "newpass1");
        again.findViewById(R.id.tvLogin).performClick();
        awaitStart(NewMainActivity.class);
        assertTrue(UserInfo.instance(app).isLogin());
    }
}
