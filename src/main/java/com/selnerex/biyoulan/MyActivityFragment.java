/*
 * Shows a web page in a pull-to-refresh WebView, with the user's token in the page URL. When there
 * is no network, an offline panel replaces the page. initView builds the URL and calls myLoadUrl,
 * which configures the WebView and registers NetReceiver for connectivity broadcasts. Pages are
 * loaded only by that receiver, the retry button and pull-down. Links whose path contains
 * jixiang.php are handled in the app, and isRefresh decides whether a page load shows the wait
 * dialog.
 */
package com.selnerex.biyoulan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selnerex.biyoulan.base.BaseFragment;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.UrlConfig;
import com.selnerex.biyoulan.utils.PullToRefreshViewUtils;
import com.selnerex.biyoulan.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<WebView> {

    private WebView webView;
    private TextView tv_total;
    private LinearLayout ll_nonetwork;
    private TextView tv_nonetwork_try;
    private PullToRefreshWebView webView_activity;
    /**
     * Built once in initView, and every reload uses this same string, so a token that changes
     * later is not picked up.
     */
    private String url;
    private String token;
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myactivity, container, false);
        initView(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View rootView) {
        userInfo = UserInfo.instance(getActivity());
        ll_nonetwork = (LinearLayout) rootView.findViewById(R.id.ll_nonetwork);
        tv_nonetwork_try = (TextView) rootView.findViewById(R.id.tv_nonetwork_try);
        webView_activity = (PullToRefreshWebView) rootView.findViewById(R.id.webView);
        tv_total = (TextView) rootView.findViewById(R.id.tv_total);
        // A missing token becomes empty text, so the URL ends with an empty token= value instead
        // of the word "null" that concatenating null would give.
        token = userInfo.getToken();
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        url = "https://api.shop.example/index.php?m=topic&a=index&token=" + token + UrlConfig.ADDVERSION;
        webView = webView_activity.getRefreshableView();
        PullToRefreshViewUtils.setWebViewText(webView_activity, getActivity(), 2);
        webView_activity.setOnRefreshListener(this);
        tv_nonetwork_try.setOnClickListener(this);
        myLoadUrl();
    }

    private void myLoadUrl() {
        // JavaScript is enabled and caching is off, so every load fetches the page again from the
        // network.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Registers for connectivity changes; onDestroy unregisters the same receiver. Each
        // broadcast received reloads or hides the page.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to jixiang.php carry a Base64-encoded JSON action in the query part
                if (url.split("\\?")[0].contains("jixiang.php")) {
                    // Splitting at "?" makes index 1 the text between the first and second "?".
                    // That text is Base64-decoded, and the bytes become a string in the platform's
                    // default charset.
                    byte[] decode = Base64.decode(url.split("\\?")[1], Base64.DEFAULT);
                    String result = new String(decode);
                    System.out.println(result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only the goodsDetail action opens the native detail screen, passing g_id
                        // when it is present; any other action goes to WebOnlistener with the full
                        // URL. A payload without an action key throws JSONException, which is only
                        // printed.
                        if (obj.getString("action").equals("goodsDetail")) {
                            Intent intent = new Intent(getActivity(), PerGoodDetailWebActivity.class);
                            if (obj.has("g_id")) {
                                intent.putExtra("g_id", obj.getString("g_id"));
                            }
                            startActivity(intent);
                        } else {
                            WebOnlistener(webView, getActivity(), url, UserInfo.instance(getActivity()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Returning true keeps the WebView from navigating to these links even when
                    // handling failed. Every other URL returns false and loads in the WebView as
                    // usual.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // isRefresh stays -1 until the first pull, so only loads before then show the
                // dialog. Once a pull sets it to 1 or 2, later loads from reconnects or the retry
                // button show no dialog.
                if (isRefresh == -1) {
                    showWaitDialog();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull spinner when a pull started this load; the dialog is dismissed
                // either way.
                if (webView_activity.isRefreshing()) {
                    webView_activity.onRefreshComplete();
                }
                dismissDialog();
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows the page title, or shows fixed text when the page has
                // none. onProgressChanged repeats this check so the title also updates while the
                // page is still loading.
                if (StringUtil.isEmpty(title)) {
                    tv_total.setText("活动");
                } else {
                    tv_total.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (StringUtil.isEmpty(view.getTitle())) {
                    tv_total.setText("活动");
                } else {
                    tv_total.setText(view.getTitle());
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // JavaScript alerts become native dialogs that cannot be cancelled and offer only
                // OK, which confirms result; the page waits until OK is tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Same dialog as for alerts. Since it offers only OK and cannot be cancelled,
                // every JavaScript confirm resolves as confirmed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });

    }

    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();

    /**
     * Each connectivity broadcast either shows the WebView, hides the offline panel and reloads
     * url, or hides the WebView and shows the panel. Getting the network back therefore reloads
     * the page.
     */
    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.isNetworkConnected(getActivity())) {
                webView.setVisibility(View.VISIBLE);
                ll_nonetwork.setVisibility(View.GONE);
                webView.loadUrl(url);
            } else {
                webView.setVisibility(View.GONE);
                ll_nonetwork.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in myLoadUrl.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_nonetwork_try:
                // Retry repeats the receiver's check on demand: it reloads when the network is up
                // and otherwise keeps the offline panel showing.
                if (StringUtil.isNetworkConnected(getActivity())) {
                    webView.setVisibility(View.VISIBLE);
                    ll_nonetwork.setVisibility(View.GONE);
                    webView.loadUrl(url);
                } else {
                    webView.setVisibility(View.GONE);
                    ll_nonetwork.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * -1 before any pull, 1 after a pull-down, 2 after a pull-up. onPageStarted only compares it
     * with -1.
     */
    private int isRefresh = -1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        isRefresh = 1;
        webView.loadUrl(url);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        // Pull-up only records the state; it loads nothing.
        isRefresh = 2;
    }

}
