/*
 * Helpers for blank strings and for whether a network connection is up.
 */
package com.selnerex.biyoulan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Null, whitespace-only and exactly "null" all count as empty; " null " with spaces does
        // not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network both give false.
        return info != null && info.isConnected();
    }
}
