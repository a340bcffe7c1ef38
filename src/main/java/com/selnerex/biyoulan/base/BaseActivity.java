package com.selnerex.biyoulan.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ObserverCallBack;

/**
 * Base of the app's screens: the answer of a request goes to backSuccessHttp or backFailureHttp, a wait
 * dialog, closing the screen and the in-page app links of the web pages.
 */
public class BaseActivity extends FragmentActivity implements ObserverCallBack, Handler.Callback {

    protected Context ctx;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
    }

    /** Hook for the title bar; each screen calls it after its views are bound. */
    public void initTopBar() {
    }

    @Override
    public void back(String result, int code, int requestCode) {
        if (code == HttpStaticApi.SUCCESS_HTTP) {
            backSuccessHttp(result, requestCode);
        } else {
            backFailureHttp(result, requestCode);
        }
    }

    public void backSuccessHttp(String data, int method) {
        dismissDialog();
    }

    public void backFailureHttp(String data, int method) {
        dismissDialog();
    }

    public void showWaitDialog() {
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("加载中...");
            waitDialog.setCanceledOnTouchOutside(false);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dismissDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /** Closes the screen. */
    public void back() {
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Acts on an in-page app link ({@code …jixiang.php?<Base64 JSON>}) of a web page. */
    public void WebOnlistener(WebView web, Activity act, String url, UserInfo info) {
        WebActions.handle(web, act, url, info);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
