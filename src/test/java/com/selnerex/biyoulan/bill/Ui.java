package com.selnerex.biyoulan.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/** The ledger tests' screen helpers: open and follow screens, read and tap views by their texts. */
final class Ui {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Ui() {
    }

    static <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        OPEN.add(a);
        return a;
    }

    /** The screen the activity started last, opened with that Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i).get();
    }

    /** Destroys the screens opened (their bus subscriptions end with them). */
    static void closeAll() {
        for (ActivityController<?> a : OPEN) a.destroy();
        OPEN.clear();
    }

    /** The texts of the shown TextViews under v, joined by "|". */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    static void awaitText(Activity a, String s) {
        Backend.await(() -> text(a).contains(s));
    }

    /** Taps the nearest ancestor with the id of the shown TextView whose text is t. */
    static void tap(View root, String t, int id) {
        View v = find(root, t);
        while (v.getId() != id) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String t) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top. */
    static void pull(View list) {
        long down = SystemClock.uptimeMillis(), t = down;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(down, t += 20, m[0], 100, m[1], 0));
    }

    /** The stand-in's ledger entries (after the app has asked for them at least once). */
    static List<JsonObject> notes() {
        List<JsonObject> l = new ArrayList<>();
        State.get().seed.getAsJsonObject("ledger").getAsJsonArray("notes").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }
}
