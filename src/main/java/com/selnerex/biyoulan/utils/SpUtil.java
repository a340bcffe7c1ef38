/*
 * Wraps one named SharedPreferences file. init creates a new wrapper on each call, and booleans
 * read false when absent.
 */
package com.selnerex.biyoulan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file. */
public class SpUtil {

    private final SharedPreferences sp;

    private SpUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpUtil init(Context context, String name, int mode) {
        return new SpUtil(context.getSharedPreferences(name, mode));
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the method returns.
        sp.edit().putBoolean(key, value).commit();
    }
}
