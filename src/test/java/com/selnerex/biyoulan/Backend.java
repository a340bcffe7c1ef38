package com.selnerex.biyoulan;

import android.content.Context;
import android.os.Looper;

import com.selnerex.biyoulan.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server in this JVM, fresh for each test, and waits for the app's answers. */
public final class Backend {

    private Backend() {
    }

    /** Starts the server with its seed, and the app with no one signed in. */
    public static State start() {
        StubServer.start();
        State.reset();
        UserInfo.logout(RuntimeEnvironment.getApplication());
        return State.get();
    }

    /** Signs a seeded user in, as a login would have left the app. */
    public static State.User signIn(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        State.User user = State.get().userByMobile(mobile);
        user.token = State.get().newToken();
        UserInfo info = UserInfo.instance(app);
        info.setToken(user.token);
        info.setMobile(user.mobile);
        info.setUid(user.uid);
        info.setType(user.type);
        info.setSel_id(user.sel_id);
        info.setNickrname(user.nickrname);
        info.setHeadportraits(user.headportraits);
        UserInfo.save(app);
        return user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
