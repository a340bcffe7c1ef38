/*
 * Tests the phone-binding screens as a signed-in user against the stub server. Every test taps
 * tvTime to request a code, waits until the server records a code for the number in
 * State.smsCodes, and reads that code back to type it in. The profile's bind screen reuses
 * RegisterAndResetTest.sendCodeAndBind. The MainBindPhoneActivity tests check that a wrong code,
 * or a code sent to a different number, is refused with a toast and opens no screen.
 */
package com.selnerex.biyoulan.login;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        // Signing in first gives UserInfo a mobile, which the last test checks is left unchanged
        // by a refused bind.
        Backend.signIn("13800000001");
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theProfilesBindScreenSendsTheCodeAndBindsWithIt() {
        RegisterAndResetTest.sendCodeAndBind(PersonCenterBindPhoneActivity.class,
                new Intent(app, PersonCenterBindPhoneActivity.class), "13900000007");
    }

    @Test
    public void aWrongCodeIsRefused() {
        MainBindPhoneActivity screen = Robolectric.buildActivity(MainBindPhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900000007");
        screen.findViewById(R.id.tvTime).performClick();
        // The code exists only after the server has handled the request, so typing it any earlier
        // would read null.
        Backend.await(() -> State.get().smsCodes.containsKey("13900000007"));
        ((EditText) screen.findViewById(R.id.etCode)).setText("0" + State.get().smsCodes.get("13900000007"));
        screen.findViewById(R.id.tvBind).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the flow never moved on to the password screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNumberEditedAfterTheCodeIsTheOneChecked() {
        MainBindPhoneActivity screen = Robolectric.buildActivity(MainBindPhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900000007");
        screen.findViewById(R.id.tvTime).performClick();
        Backend.await(() -> State.get().smsCodes.containsKey("13900000007"));
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900000008");
        ((EditText) screen.findViewById(R.id.etCode)).setText(State.get().smsCodes.get("13900000007"));
        screen.findViewById(R.id.tvBind).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A refused bind must not overwrite the mobile saved at sign-in.
        assertEquals("13800000001", UserInfo.instance(app).getMobile());
    }
}
