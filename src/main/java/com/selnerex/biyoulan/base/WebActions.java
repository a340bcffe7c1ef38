/*
 * Turns an in-page app link into an app action. The text after the first '?' is Base64-decoded and
 * read as UTF-8 JSON, and its action string either builds an Intent to start or hands the whole
 * object to a pay helper. Links that fail to decode or parse are logged and dropped, and an absent
 * or unknown action does nothing.
 */
package com.selnerex.biyoulan.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.selnerex.biyoulan.PerGoodDetailWebActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.ActivityIntroduced;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.WXPayUtil;
import com.selnerex.biyoulan.utils.aliPayUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-page app links of the web pages: {@code …jixiang.php?<Base64 JSON>}, whose {@code action}
 * says what the app does.
 */
final class WebActions {

    private WebActions() {
    }

    static void handle(WebView web, Activity act, String url, UserInfo info) {
        JSONObject json;
        try {
            // With no '?', indexOf gives -1, so substring(0) decodes the whole URL; any Base64,
            // charset or JSON error ends in the catch below.
            json = new JSONObject(new String(Base64.decode(url.substring(url.indexOf('?') + 1), Base64.DEFAULT), "UTF-8"));
        } catch (Exception e) {
            LogUtil.e("WebOnlistener", "not an app link: " + url);
            return;
        }
        // optString gives "" when action is absent, which matches no branch.
        String action = json.optString("action");
        Intent intent = null;
        if ("headLine".equals(action)) {
            intent = new Intent(act, ActivityGoToHanshu.class).putExtra("url", json.optString("url"));
        } else if ("activeGoodsIndex".equals(action)) {
            // indexurl falls back to url when the JSON lacks it, e.g.
            // {"action":"activeGoodsIndex","url":"u"} passes indexurl "u".
            intent = new Intent(act, ActivityIntroduced.class)
                    .putExtra("indexurl", json.optString("indexurl", json.optString("url")))
                    .putExtra("title", json.optString("title"));
        } else if ("goodsDetail".equals(action)) {
            intent = new Intent(act, PerGoodDetailWebActivity.class).putExtra("g_id", json.optString("g_id"));
        } else if ("download".equals(action)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("path")));
        } else if ("alipay".equals(action)) {
            // Both pay branches leave intent null, so nothing is started below.
            aliPayUtil.pay(act, json);
        } else if ("wxpay".equals(action)) {
            WXPayUtil.pay(act, json);
        }
        if (intent != null) {
            act.startActivity(intent);
        }
    }
}
