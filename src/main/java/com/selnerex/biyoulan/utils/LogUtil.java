/*
 * Wraps android.util.Log so that lines are written only while BuildConfig.LOG is true. The
 * one-argument forms use BuildConfig.TAG as the tag.
 */
package com.selnerex.biyoulan.utils;

import android.util.Log;

import com.selnerex.biyoulan.BuildConfig;

/** Log lines under the app's tag, written only while {@link BuildConfig#LOG} is on. */
public class LogUtil {

    public static void e(String msg) {
        e(BuildConfig.TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf makes a null msg print as the text "null" instead of being passed to Log
        // as null.
        if (BuildConfig.LOG) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(BuildConfig.TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG) Log.d(tag, String.valueOf(msg));
    }
}
