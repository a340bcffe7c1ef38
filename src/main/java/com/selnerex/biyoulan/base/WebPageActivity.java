package com.selnerex.biyoulan.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnerex.biyoulan.bean.UserInfo;

/**
 * A screen that is one web page: the URL named by {@link #urlExtra()}; app links in it go to
 * WebOnlistener, other links load in place.
 */
public class WebPageActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.split("\\?")[0].contains("jixiang.php")) {
                    WebOnlistener(view, WebPageActivity.this, url, UserInfo.instance(WebPageActivity.this));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        String url = getIntent().getStringExtra(urlExtra());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The extra that holds the page's URL. */
    protected String urlExtra() {
        return "url";
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
