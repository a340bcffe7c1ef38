/*
 * Sets up UI helpers once at start and offers one Volley queue for the whole process, built on
 * first demand and caching responses on disk. Static fields hold a main-thread handler and the
 * current chat nick.
 */
package com.selnerex.biyoulan.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.selnerex.biyoulan.utils.UIUtils;

import java.io.File;

/**
 * The application: one Volley queue for the whole app, a handler on the main thread and the chat nick.
 */
public class MyApplication extends Application {

    public static Handler handler = new Handler(Looper.getMainLooper());
    public static String currentUserNick = "";
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The first caller builds and starts the queue and later callers get the same one; only
        // the application context's cache directory is used, and the passed context is not stored.
        if (requestQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }
}
