// Stand-in for JPush (a push service): keeps the alias it is given; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    private static volatile String alias = "";

    /** Binds this device to alias ("" unbinds); the callback, if any, gets success on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }

    public static String getAlias() {
        return alias;
    }

    /** Push statistics of the screen's visits: there is no service to count them. */
    public static void onResume(Context context) {
    }

    /** Push statistics of the screen's visits: there is no service to count them. */
    public static void onPause(Context context) {
    }
}
