/*
 * Shows short or long Toasts from text or a string resource. ShowToast is another name for the
 * short text form.
 */
package com.selnerex.biyoulan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void makeShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeShortText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void ShowToast(Context context, String text) {
        makeShortText(context, text);
    }
}
