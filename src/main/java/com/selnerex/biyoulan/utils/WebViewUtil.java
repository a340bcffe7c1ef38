package com.selnerex.biyoulan.utils;

import android.content.Context;
import android.webkit.WebView;

/** WebView helpers. */
public class WebViewUtil {

    /** Forgets the pages the WebView went through (back/forward list) and its form entries. */
    public static void clearHistory(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.clearHistory();
        webView.clearFormData();
    }
}
