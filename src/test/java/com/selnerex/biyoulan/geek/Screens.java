package com.selnerex.biyoulan.geek;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the seller-centre tests (not a test). */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Opens the screen a started intent names, with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent i) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Waits for the next screen started and takes it off the list. */
    public static Intent started() {
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen started, which must be c. */
    public static Intent started(Class<?> c) {
        Intent i = started();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The seeded seller's shop in the stand-in's state. */
    public static JsonObject shop() {
        return State.get().seed.getAsJsonObject("seller").getAsJsonObject("shops").getAsJsonObject("8");
    }
}
