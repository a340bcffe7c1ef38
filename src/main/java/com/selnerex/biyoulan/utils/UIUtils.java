package com.selnerex.biyoulan.utils;

import android.app.Application;
import android.content.Context;

/** The application's context, for code that has none at hand. */
public class UIUtils {

    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
