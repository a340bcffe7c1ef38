/*
 * Routes request answers by result code: SUCCESS_HTTP goes to backSuccessHttp, any other code to
 * backFailureHttp, and both by default only dismiss the wait dialog, so an override that skips
 * super leaves the dialog up. The fragment has no dialog of its own; show and dismiss use the host
 * activity's dialog when the host is a BaseActivity and do nothing otherwise.
 */
package com.selnerex.biyoulan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ObserverCallBack;

/**
 * Base of the app's fragments, with the same answer dispatch and wait dialog as {@link BaseActivity}.
 */
public class BaseFragment extends Fragment implements ObserverCallBack {

    protected Context ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so it is null before the fragment is attached.
        ctx = context;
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
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void WebOnlistener(WebView web, Activity act, String url, UserInfo info) {
        WebActions.handle(web, act, url, info);
    }
}
