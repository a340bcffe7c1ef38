// Stand-in for the WeChat payment SDK (billing, not available here): every payment comes back unpaid,
// as when the user cancels (resultStatus 6001).
package com.selnerex.biyoulan.utils;

import android.app.Activity;

import com.selnerex.biyoulan.adapter.help.PayresultClicker;

import org.json.JSONObject;

public class WXPayUtil {

    /** Told the result, in the Alipay codes: 9000 paid, 8001 waiting, 6001 cancelled. */
    public static PayresultClicker payresultClicker;

    public static void pay(Activity activity, final JSONObject order) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payresultClicker != null) {
                    payresultClicker.onPayresultClicker(6001);
                }
            }
        });
    }
}
