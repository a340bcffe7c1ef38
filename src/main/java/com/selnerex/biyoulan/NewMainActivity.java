/*
 * Runs the app's home screen. On creation it checks for a restored or incoming logout condition,
 * builds the views, registers chat listeners and a local broadcast receiver, and starts the
 * version check and an agent-profile check on background threads. Every network call goes through
 * AnsynHttpRequest with this activity as the callback and a request code. back posts each reply to
 * the application handler, and backSuccessHttp dispatches on that code to update the banner, the
 * web headline, the order notice and navigation state. The home response is kept in bean, and the
 * tile click handler reads is_agent and module URLs from it, so tiles act on the last response
 * received.
 */
package com.selnerex.biyoulan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.EMLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnerex.biyoulan.application.MyApplication;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.BiyoulanMainBean;
import com.selnerex.biyoulan.bean.BuyCarProduct;
import com.selnerex.biyoulan.bean.BuyCarStore;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._UpStatusBean;
import com.selnerex.biyoulan.bill.MyBillMainShowActivity;
import com.selnerex.biyoulan.chat.ChatActivity;
import com.selnerex.biyoulan.chat.ChatHelper;
import com.selnerex.biyoulan.chat.db.InviteMessgeDao;
import com.selnerex.biyoulan.chat.db.UserDao;
import com.selnerex.biyoulan.chat.domain.InviteMessage;
import com.selnerex.biyoulan.geek.team.NewTeamListActivity;
import com.selnerex.biyoulan.home.ToUpdateAgentActivity;
import com.selnerex.biyoulan.home.VersionsUpdateActivity;
import com.selnerex.biyoulan.home.entrepreneurialclass.MainClassActivity;
import com.selnerex.biyoulan.home.geekcircle.GeekCircleActivity;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.home.huodong.WebviewActivity;
import com.selnerex.biyoulan.home.nearby.BrandHelpActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ObserverCallBack;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.login.LoginActivity;
import com.selnerex.biyoulan.myview.GoodDetailBannerView;
import com.selnerex.biyoulan.myview.LoadingDialog;
import com.selnerex.biyoulan.personalcenter.base.NologinDataActivity;
import com.selnerex.biyoulan.personalcenter.buycar.ToOrderActivity;
import com.selnerex.biyoulan.personalcenter.systemset.SystemSetting;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.PullToRefreshViewUtils;
import com.selnerex.biyoulan.utils.SpUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, HTTP callback, chat event listener and pull-to-refresh
 * listener, so every one of those paths lands in methods of this one activity and shares its
 * fields.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener,
        ObserverCallBack, EMEventListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    protected static final String TAG = "MainActivity";
    /**
     * Set in onCreate so other screens can reach the live home activity; it keeps pointing at this
     * object after it finishes until another onCreate replaces it.
     */
    public static NewMainActivity instance;
    /**
     * Holds the installed versionName read by versionUpdate; the background thread reads this
     * static rather than a local copy.
     */
    public static String versions;
    public String edition;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    private PullToRefreshScrollView scrollview;

    private SpUtil sharedPreferenceUtil;

    private GoodDetailBannerView banner;
    private LinearLayout ll_topmessage, ll_jinhuo, ll_team, ll_order,
            ll_income, ll_class, ll_sucai, ll_message, ll_setting;
    private TextView tv_ordernum;
    private ImageView iv_center;
    MyMessageActivity myMessageActivity;
    private WebView webView;

    /**
     * Preference file holding the one-time flag for the agent-approved message; showMsg caches its
     * value read in initViews, defaulting to true when the key is absent.
     */
    private SharedPreferences showmsgSp;
    private boolean showMsg;

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private android.app.AlertDialog.Builder conflictBuilder;
    /**
     * 帐号被移除的dialog
     */
    private android.app.AlertDialog.Builder accountRemovedBuilder;
    /**
     * Guards that stop onCreate and onNewIntent from opening a second conflict or removal dialog
     * while one has already been started.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private BroadcastReceiver internalDebugReceiver;
    public boolean isConflict = false;// 被踢下线
    private boolean isCurrentAccountRemoved = false;// 被删除
    private TextView unreadLabel;

    private UserInfo userInfo;

    private LoadingDialog loading_dialog;
    /**
     * Refreshed from UserInfo.isLogin on every onResume.
     */
    private boolean flag;
    private long exitTime = 0;// 双击退出程序
    public String help_url;
    private String sys_num, state;
    private String ua_rank;
    private String is_agent;
    private String is_geeks;

    /**
     * Records which pull direction fired last: -1 before any pull, 1 after a pull down, 2 after a
     * pull up.
     */
    private int isRefresh = -1;

    /**
     * Counts how often the agent-approved toast has been shown by this instance, so status "3"
     * toasts at most once per activity lifetime.
     */
    private int count = 0;// 用来显示展示提示信息

    /**
     * Starts as an empty bean and is replaced by each successful home response (code 10021);
     * onClick and the banner listener read whatever bean holds at click time.
     */
    private BiyoulanMainBean bean = new BiyoulanMainBean();
    /**
     * Starts as "1" so the startup thread in onCreate runs the agent-profile check; only the
     * HTTP_MAIN_COMPLETE reply overwrites it with the server's "type" field.
     */
    private String getRequestType = "1";
    /**
     * Falls back to "2" in initViews when the stored user has no seller type.
     */
    private String upsellertype;

    /**
     * Sum of the system and order unread counts from the last message-list reply.
     */
    private int messageNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // 判断是否在别处被踢下线或者用户帐户被删除
        if (savedInstanceState != null
                && savedInstanceState
                .getBoolean("account_removed", false)) {
            // A restored state that recorded account removal logs the chat session out with true,
            // then leaves for the login screen without building any views.
            ChatHelper.getInstance().logout(true, null);
            finish();
            startActivity(new Intent(NewMainActivity.this,
                    LoginActivity.class));
            return;
        } else if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            // A restored conflict state goes straight to login without another chat logout,
            // because showConflictDialog already logged out before setting isConflict.
            finish();
            startActivity(new Intent(NewMainActivity.this,
                    LoginActivity.class));
            return;
        }

        // The layout must be set before initViews, which looks up every view and fires the first
        // home request.
        setContentView(R.layout.activity_biyoulan_main);
        initViews();

        // The launching intent may carry a conflict or removal flag; the conflict check wins when
        // both are present, and the Show flags prevent a repeat.
        if (getIntent().getBooleanExtra("conflict", false)
                && !isConflictDialogShow) {
            showConflictDialog();
        } else if (getIntent().getBooleanExtra("account_removed", false)
                && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }

        // The DAOs are created after initViews, so the contact listener and broadcast handler can
        // only use them from here on.
        inviteMessgeDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);
        // 注册群聊相关的listener
        ChatHelper.getInstance().registerGroupAndContactListener();

        // 注册联系人和群组变化的广播
        registerBroadcastReceiver();
        // Starts its own background thread, so the version request runs in parallel with the agent
        // check below.
        versionUpdate();

        // userInfo must already be set by initViews before this thread starts, since run
        // dereferences it immediately.
        new Thread() {

            @Override
            public void run() {
                // The agent-profile check runs only for a logged-in user while getRequestType is
                // "1", and only if the "is_first_toupdateagent" preference is missing or true.
                if (!StringUtil.isEmpty(getRequestType)) {
                    if (getRequestType.equals("1")) {
                        if (userInfo.isLogin()) {
                            sharedPreferenceUtil = SpUtil
                                    .init(NewMainActivity.this, "account_info",
                                            Context.MODE_APPEND);
                            if (sharedPreferenceUtil
                                    .contains("is_first_toupdateagent")) {
                                boolean is_first = sharedPreferenceUtil
                                        .getBoolean("is_first_toupdateagent");
                                if (is_first) {
                                    toUpdateAgent();
                                }
                            } else {
                                toUpdateAgent();
                            }
                        }
                    }
                }

            }

        }.start();

    }

    /**
     * 销毁广播监听器
     */
    private void unregisterBroadcastReceiver() {
        // broadcastManager is null only if registerBroadcastReceiver never ran, which happens when
        // onCreate returned early after a restored logout state.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取消息列表
     */
    public void getMessageListInterface() {
        String url = "https://app.example/index.php?g=api2&m=pushnews&a=get_info";
        Map<String, String> map = new HashMap<String, String>();
        // Posts the user token; the reply comes back through backSuccessHttp with
        // HTTP_MAIN_MESSAGEGETLIST and updates the badges on MyMessageActivity.
        map.put("token", userInfo.getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                this, HttpStaticApi.HTTP_MAIN_MESSAGEGETLIST);
    }

    /**
     * 显示帐号在别处登录的dialog
     */
    private void showConflictDialog() {
        // The guard is set and the chat session logged out before the finishing check, so both
        // happen even when no dialog can be shown.
        isConflictDialogShow = true;
        ChatHelper.getInstance().logout(false, null);
        String conflictTitle = getResources().getString(R.string.Logoff_notification);
        // Showing a dialog on a finishing activity can throw, so this check and the catch below
        // keep a failed dialog from crashing the screen.
        if (!NewMainActivity.this.isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new android.app.AlertDialog.Builder(
                            NewMainActivity.this);
                // The builder is reused if present and cleared when OK is pressed, so the next
                // conflict starts a fresh builder.
                conflictBuilder.setTitle(conflictTitle);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                conflictBuilder = null;
                                // OK clears the stored login, closes this screen and opens login
                                // with a "logout" extra.
                                UserInfo.logout(NewMainActivity.this);
                                finish();
                                Intent intent = new Intent(
                                        NewMainActivity.this,
                                        LoginActivity.class);
                                intent.putExtra("logout", "logout");
                                startActivity(intent);
                            }
                        });
                // Not cancelable, so the only way out of the dialog is the OK button and its
                // logout path.
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();

                // Set only after show succeeds; onSaveInstanceState stores it so a recreated
                // activity goes to login instead of reopening the dialog.
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color conflictBuilder error"
                        + e.getMessage());
            }

        }
    }

    /**
     * 帐号被移除的dialog
     */
    private void showAccountRemovedDialog() {
        // Like the conflict path, except that the chat logout passes true and OK opens login
        // without clearing the stored UserInfo.
        isAccountRemovedDialogShow = true;
        ChatHelper.getInstance().logout(true, null);
        String removedTitle = getResources().getString(
                R.string.Remove_the_notification);
        if (!NewMainActivity.this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new android.app.AlertDialog.Builder(
                            NewMainActivity.this);
                accountRemovedBuilder.setTitle(removedTitle);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                accountRemovedBuilder = null;
                                finish();
                                startActivity(new Intent(
                                        NewMainActivity.this,
                                        LoginActivity.class));
                            }
                        });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                // Saved under "account_removed" in onSaveInstanceState; onCreate reads it back and
                // logs out again if the activity is recreated.
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color userRemovedBuilder error"
                        + e.getMessage());
            }

        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; the activity default runs only when it is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // userInfo is needed by the request in biyoulan at the end of this method and by the
        // thread in onCreate, so it is loaded first.
        userInfo = UserInfo.instance(this);

        showmsgSp = getSharedPreferences("showmsg", MODE_PRIVATE);
        showMsg = showmsgSp.getBoolean("showmsg", true);

        // An empty seller type is replaced by "2" before anything reads it.
        upsellertype = userInfo.getUpsellertype();
        if (StringUtil.isEmpty(upsellertype)) {
            upsellertype = "2";
        }

        iv_center = (ImageView) findViewById(R.id.iv_center);
        banner = (GoodDetailBannerView) findViewById(R.id.banner);
        ll_topmessage = (LinearLayout) findViewById(R.id.ll_topmessage);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        ll_jinhuo = (LinearLayout) findViewById(R.id.ll_jinhuo);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_sucai = (LinearLayout) findViewById(R.id.ll_sucai);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // The 2 is passed through to the helper that sets the pull labels on this scroll view.
        PullToRefreshViewUtils.setScollViewText(scrollview, this, 2);
        scrollview.setOnRefreshListener(this);

        webView = (WebView) findViewById(R.id.webview);
        // File access, JavaScript, DOM storage and databases are enabled and caching is turned
        // off, so each load of the headline page goes to the network.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);// 开启js
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Every link clicked in the headline page is handled here rather than loaded in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", url);
                // The part before "?" decides the route: a path containing "jixiang.php" carries a
                // Base64-encoded JSON command in its query, and any other URL opens in
                // ActivityGoToHanshu.
                if (url.split("\\?")[0].contains("jixiang.php")) {
                    // The query after "?" is decoded as Base64 with default flags, and the bytes
                    // are turned into a string with the platform charset.
                    byte[] decode = Base64.decode(url.split("\\?")[1], Base64.DEFAULT);
                    String result = new String(decode);
                    Log.e("授权", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // An action of "download" hands the JSON "path" to the system as an
                        // ACTION_VIEW intent; any other action goes to the inherited WebOnlistener
                        // together with the current user.
                        if (obj.optString("action").equals("download")) {
                            String path = obj.optString("path");
                            Log.e("path", path);
                            Uri uri = Uri.parse(path);
                            Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(mintent);
                        } else {
                            WebOnlistener(webView, NewMainActivity.this, url, UserInfo.instance(NewMainActivity.this));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
                            .putExtra("url", url));
                }

                // Returning true on every path stops the WebView from navigating itself.
                return true;
            }

            // 加载开始的回调
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 加载结束后的回调
            public void onPageFinished(WebView view, String url) {
                // The pull-down spinner is ended here when the reloaded page finishes, not when
                // the home data request returns.
                if (scrollview.isRefreshing()) {
                    scrollview.onRefreshComplete();
                }
                super.onPageFinished(view, url);
            }

        });

        // Listeners are attached before the first home request, so a tap before the reply arrives
        // still reads the initial empty bean.
        addListener();
        biyoulan();
    }

    private void addListener() {
        iv_center.setOnClickListener(this);
        banner.setOnClickListener(this);
        ll_topmessage.setOnClickListener(this);
        ll_jinhuo.setOnClickListener(this);
        ll_team.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_income.setOnClickListener(this);
        ll_class.setOnClickListener(this);
        ll_sucai.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Most tiles send logged-out users to LoginActivity, and the agent-only tiles show a toast
        // unless the last home response reported is_agent "1".
        switch (v.getId()) {
            case R.id.iv_center:
                // is_agent "2" adds an "agent" extra with value "2"; every other value opens the
                // same screen without it.
                if (userInfo.isLogin()) {
                    if ("0".equals(bean.getData().getIs_agent())) {
                        startActivity(new Intent(getApplicationContext(), NologinDataActivity.class));
                    } else if ("2".equals(bean.getData().getIs_agent())) {
                        startActivity(new Intent(getApplicationContext(), NologinDataActivity.class).putExtra("agent", "2"));
                    } else {
                        startActivity(new Intent(getApplicationContext(), NologinDataActivity.class));
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_topmessage:// 未完成订单
                if (userInfo.isLogin()) {
                    if ("1".equals(bean.getData().getIs_agent())) {
                        // Pending orders open the order module URL from the home response in
                        // ActivityGoToHanshu for either is_agent value.
                        startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
                                .putExtra("url", bean.getData().getModule().getOrder().getUrl()));
                    } else {
                        startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
                                .putExtra("url", bean.getData().getModule().getOrder().getUrl()));
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_jinhuo:// 进货
                if (userInfo.isLogin()) {
                    if ("1".equals(bean.getData().getIs_agent())) {
                        startActivity(new Intent(getApplicationContext(), WebviewActivity.class)
                                .putExtra("url", bean.getData().getModule().getPurchase().getUrl()));
                    } else {
                        ToastUtils.makeShortText(getApplicationContext(), "请您先升级成为代理");
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_team:// 我的团队
                if (userInfo.isLogin()) {
                    if ("1".equals(bean.getData().getIs_agent())) {
                        // The team list receives the rank from the last home response plus fixed
                        // values for the other three extras.
                        Intent mintent = new Intent(ctx, NewTeamListActivity.class);
                        mintent.putExtra("bra_id1", "33");
                        mintent.putExtra("bra_id2", "");
                        mintent.putExtra("rank_id1", bean.getData().getUa_rank());
                        mintent.putExtra("rank_id2", "");
                        startActivity(mintent);
                    } else {
                        ToastUtils.makeShortText(getApplicationContext(), "请您先升级成为代理");
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_order:// 订单
                if (userInfo.isLogin()) {
                    if ("1".equals(bean.getData().getIs_agent())) {
                        startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
                                .putExtra("url", bean.getData().getModule().getOrder().getUrl()));
                    } else {
                        ToastUtils.makeShortText(getApplicationContext(), "请您先升级成为代理");
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_income:// 收益提现
                if (userInfo.isLogin()) {
                    if ("1".equals(bean.getData().getIs_agent())) {
                        startActivity(new Intent(getApplicationContext(), MyBillMainShowActivity.class));
                    } else {
                        ToastUtils.makeShortText(getApplicationContext(), "请您先升级成为代理");
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_class:// 创业课堂
                // The classroom tile needs no login and takes its URL from the home response
                // rather than from the classUrl request.
                startActivity(new Intent(getApplicationContext(), MainClassActivity.class)
                        .putExtra("url", bean.getData().getModule().getClassroom().getUrl()));
                break;
            case R.id.ll_sucai:// 素材库
                // The material library and the settings screen also open without a login check.
                startActivity(new Intent(getApplicationContext(), GeekCircleActivity.class));
                break;
            case R.id.ll_message:// 消息
                if (userInfo.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), MyMessageActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_setting:// 设置
                startActivity(new Intent(getApplicationContext(), SystemSetting.class));
                break;
            default:
                break;
        }
    }

    /**
     * 创业课堂
     */
    public void classUrl() {
        // The reply is handled under request code 40001 in backSuccessHttp, which opens
        // MainClassActivity with the returned URL.
        String url = "https://app.example/index.php?g=api2&m=classroom&a=index";
        Map<String, String> map = new HashMap<String, String>();
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                this, 40001);
    }

    @Override
    public void showWaitDialog() {
        // An existing dialog is closed and dropped first, so there is only one loading dialog even
        // when requests overlap.
        if (loading_dialog != null) {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
            loading_dialog = null;
        }

        // Cannot be dismissed by an outside touch, so it stays until dismissDialog runs from back
        // or backSuccessHttp.
        loading_dialog = new LoadingDialog(this);
        loading_dialog.setCanceledOnTouchOutside(false);
        loading_dialog.startGif();
        loading_dialog.show();
    }

    @Override
    public void dismissDialog() {
        // Only a dialog that is still showing is stopped and cleared; a dialog that is not showing
        // keeps its reference.
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.stopGif();
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }

    @Override
    protected void onStop() {
        // Undoes the registration and push done in onResume, so chat events stop reaching this
        // activity while it is not visible.
        EMChatManager.getInstance().unregisterEventListener(this);
        ChatHelper.getInstance().popActivity(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The logout flags go into the saved state so onCreate can tell after a restart that this
        // screen must redirect to login.
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        // Back is intercepted only on key-down and only when the drawer is closed; with the drawer
        // open it goes to the default handling, which leads to onBackPressed closing the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            // Two presses within 2000 ms exit: from exitTime 0, a press at 10000 ms is 10000 ms
            // apart, so it shows the toast and sets exitTime to 10000; a second press at 11500 ms
            // is 1500 ms apart and exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The task is sent back, the activity finished and the process stopped, so no
                // other activity in the app survives this exit.
                moveTaskToBack(false);
                finish();
                System.exit(0);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded on each resume so that login changes made on other screens are used
        // by the next requests.
        userInfo = UserInfo.instance(getApplicationContext());
        flag = userInfo.isLogin();
        // Registers for new messages, offline messages and conversation-list changes; onStop
        // removes the registration, so the two must stay paired.
        ChatHelper.getInstance().pushActivity(this);
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventConversationListChanged});
        // The home data is requested again each time the activity comes back to the foreground, on
        // top of the request made in initViews.
        biyoulan();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same conflict and removal handling as onCreate, for the case where the activity already
        // exists and receives a new intent.
        if (intent.getBooleanExtra("conflict", false)
                && !isConflictDialogShow) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false)
                && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private void registerBroadcastReceiver() {
        // Contact changes and group changes both trigger the same unread-count update.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadAddressLable();
                if (intent.getAction().equals(
                        "action_group_changed")) {
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the builder reference is cleared here; a new dialog is created from it and
        // dismissed.
        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }
        unregisterBroadcastReceiver();

        // Any exception from unregistering the receiver is swallowed, so the rest of the teardown
        // is not interrupted.
        try {
            unregisterReceiver(internalDebugReceiver);
        } catch (Exception e) {
        }
    }

    public void updateUnreadAddressLable() {
        // The invite count is read on the UI thread, whichever thread triggered the update.
        runOnUiThread(new Runnable() {
            public void run() {
                getUnreadAddressCountTotal();
            }
        });
    }

    public int getUnreadAddressCountTotal() {
        // Delegates to the invite DAO; the value depends on what saveInviteMsg stored.
        return inviteMessgeDao.getUnreadMessagesCount();
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        // Chat-room messages are excluded: a total of 12 unread with chat rooms holding 3 and 2
        // gives 12 - 5 = 7.
        unreadMsgCountTotal = EMChatManager.getInstance()
                .getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance()
                .getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount
                        + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // A pull down reloads the headline page and requests the home data again; onPageFinished
        // ends the spinner.
        isRefresh = 1;
        webView.reload();
        biyoulan();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // A pull up only records the direction; nothing is requested.
        isRefresh = 2;

    }

    /**
     * Mirrors contact events from the chat SDK into the in-memory contact map, the contact and
     * invite DAOs, and the unread count.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernameList) {
            // 保存增加的联系人
            Map<String, EaseUser> localUsers = ChatHelper.getInstance()
                    .getContactList();
            // Only usernames missing from the map are written to the DAO, but every name gets a
            // fresh EaseUser in the map: with list [a, b] and a already known, only b is saved,
            // while both a and b are put in the map.
            Map<String, EaseUser> toAddUsers = new HashMap<String, EaseUser>();
            for (String username : usernameList) {
                EaseUser user = new EaseUser(username);
                if (!localUsers.containsKey(username)) {
                    userDao.saveContact(user);
                }
                toAddUsers.put(username, user);
            }
            localUsers.putAll(toAddUsers);

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            Map<String, EaseUser> localUsers = ChatHelper.getInstance()
                    .getContactList();
            // Each removed user leaves the in-memory map, the contact table and the invite table,
            // in that order.
            for (String username : usernameList) {
                localUsers.remove(username);
                userDao.deleteContact(username);
                inviteMessgeDao.deleteMessage(username);
            }
            // The UI work is posted to the main thread so that an open chat with a removed user
            // can show a toast and be finished.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 如果正在与此用户的聊天页面
                    String removedText = getResources().getString(
                            R.string.have_you_removed);
                    if (ChatActivity.activityInstance != null
                            && usernameList
                            .contains(ChatActivity.activityInstance
                                    .getToChatUsername())) {
                        ToastUtils.makeShortText(NewMainActivity.this, ChatActivity.activityInstance.getToChatUsername() + removedText);
                        ChatActivity.activityInstance.finish();
                    }
                }
            });

        }

        @Override
        public void onContactInvited(String username, String reason) {
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

            // Earlier non-group invites from the same sender are deleted first, so one sender
            // keeps a single friend invite.
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getGroupId() == null
                        && inviteMessage.getFrom().equals(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            }
            // The new invite is stamped with the current time and status BEINVITEED before it is
            // saved and announced.
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason(reason);
            Log.d(TAG, username + "请求加你为好友,reason: " + reason);
            // 设置相应status
            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
            notifyNewIviteMessage(msg);

        }

        @Override
        public void onContactAgreed(String username) {
            // The method returns early if any stored invite, group or not, already comes from this
            // user, so no agreed message is recorded for that user.
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getFrom().equals(username)) {
                    return;
                }
            }
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            Log.d(TAG, username + "同意了你的好友请求");
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
            notifyNewIviteMessage(msg);

        }

        @Override
        public void onContactRefused(String username) {
            // A refusal is only logged, with the username as the log tag; nothing is stored or
            // announced.
            Log.d(username, username + "拒绝了你的好友请求");
        }

    }

    /**
     * Order matters: the message is saved and the unread count written before the tone plays and
     * the count is read again.
     */
    private void notifyNewIviteMessage(InviteMessage msg) {
        saveInviteMsg(msg);
        // 提示有新消息
        ChatHelper.getInstance().getNotifier()
                .viberateAndPlayTone(null);

        updateUnreadAddressLable();
    }

    /**
     * Stores the invite and then passes 1 to saveUnreadMessageCount.
     */
    private void saveInviteMsg(InviteMessage msg) {
        // 保存msg
        inviteMessgeDao.saveMessage(msg);
        // 未读数加1
        inviteMessgeDao.saveUnreadMessageCount(1);
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        try {
            // A missing package makes getVersionName throw; the exception is caught below and no
            // update check runs.
            versions = getVersionName();
            if (!StringUtil.isEmpty(versions)) {
                // The request is started from a background thread; its reply is handled in
                // backSuccessHttp under HTTP_VERSIONS.
                new Thread() {

                    @Override
                    public void run() {
                        versionsInterface(versions);
                    }

                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Flags 0 ask for the basic package info, which is enough to read versionName.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

    private void biyoulan() {
        // Any earlier loading dialog is replaced before the request starts; back and
        // backSuccessHttp close it.
        showWaitDialog();
        String url = "https://app.example/index.php?g=api2&m=index&a=bylindex";
        Map<String, String> map = new HashMap<String, String>();
        // Logged-out users still request the home data, with an empty token.
        if (userInfo.isLogin()) {
            map.put("token", userInfo.token);
        } else {
            map.put("token", "");
        }
        // Request code 10021 is matched in backSuccessHttp, which rebuilds the banner, order
        // notice and headline from the reply.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                this, 10021);
    }


    /**
     * 版本更新
     */
    private void versionsInterface(String versions) {
        String url = "https://app.example/index.php?g=api2&m=versions&a=get";
        Map<String, String> map = new HashMap<String, String>();
        // Sends the installed versionName and a fixed type of "2"; an update screen opens only if
        // the reply has status "0" and edition "2".
        map.put("versions", versions);
        map.put("type", "2");
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
                this, HttpStaticApi.HTTP_VERSIONS);
    }


    private String order_num;
    private String sel_id;
    private JSONArray order_info;

    /**
     * Turns the parsed shop list into stores with product lists for ToOrderActivity, and leaves
     * sel_id holding the last shop's id: two shops with 2 and 1 items give two stores, three
     * products, and sel_id from the second shop.
     */
    private List<BuyCarStore> getTransList(
            ArrayList<HashMap<String, Object>> activityShopList) {
        List<BuyCarStore> toorderlist = new ArrayList<>();
        for (int i = 0; i < activityShopList.size(); i++) {

            BuyCarStore store = new BuyCarStore();
            List<BuyCarProduct> plist = new ArrayList<>();
            ArrayList<Map<String, String>> order_info = (ArrayList<Map<String, String>>) activityShopList
                    .get(i).get("order_info");
            // Overwritten on every outer pass, so after the loop it names the last shop in the
            // list.
            sel_id = "" + activityShopList.get(i).get("sel_id");

            for (int j = 0; j < order_info.size(); j++) {
                // Shop id and name are set inside the item loop, so a shop whose order_info is
                // empty still yields a store, but with both left unset.
                store.setSel_id("" + activityShopList.get(i).get("sel_id"));
                store.setSel_shopName("" + activityShopList.get(i).get("sel_shopname"));
                BuyCarProduct info = new BuyCarProduct();
                info.setCart_id(order_info.get(j).get("cart_id"));
                info.setG_name(order_info.get(j).get("g_name"));
                info.setSg_id(order_info.get(j).get("sg_id"));
                info.setYd_id(order_info.get(j).get("yd_id"));
                info.setYd_name(order_info.get(j).get("yd_name"));
                info.setYd_stock(order_info.get(j).get("yd_stock"));
                // Concatenating with "" turns a missing value into the text "null" for crate,
                // image and price, while the other fields keep null.
                info.setCrate("" + order_info.get(j).get("crate"));
                info.setEdition_img1("" + order_info.get(j).get("edition_img1"));
                String yd_mprice = "" + order_info.get(j).get("yd_mprice");
                info.setYd_mprice(yd_mprice);
                info.setYd_unit(order_info.get(j).get("yd_unit"));
                info.setSel_id("" + activityShopList.get(i).get("sel_id"));
                info.setSel_shopname("" + activityShopList.get(i).get("sel_shopname"));
                plist.add(info);
            }
            store.setProducts(plist);
            toorderlist.add(store);
        }
        return toorderlist;
    }

    /**
     * 判断升级代理信息是否填写过
     */
    private void toUpdateAgent() {
        // Posts the token from the application context; the reply is handled as HTTP_MAIN_COMPLETE
        // and may open ToUpdateAgentActivity.
        final String url = "https://app.example/index.php?g=api&m=shop&a=complete";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", userInfo.getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
                getApplicationContext(), url, map, this, HttpStaticApi.HTTP_MAIN_COMPLETE);
    }


    @Override
    public void back(final String data, int code, final int method) {
        // The loading dialog is closed before the result is dispatched, whether the request
        // succeeded or failed.
        dismissDialog();
        switch (code) {
            case HttpStaticApi.SUCCESS_HTTP:
                // Success and failure are posted to the shared application handler, so parsing and
                // view updates run on that handler's thread instead of the callback's; other codes
                // are ignored.
                MyApplication.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        backSuccessHttp(data, method);
                    }
                });
                break;
            case HttpStaticApi.FAILURE_HTTP:
                MyApplication.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        backFailureHttp(data, method);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void backSuccessHttp(final String data, int method) {
        dismissDialog();
        switch (method) {
            case 10021://首页
                Log.e("首页", data);
                // The whole bean is replaced, so onClick and the banner listener act on this reply
                // from now on.
                bean = GsonUtil.json2Bean(data, BiyoulanMainBean.class);
                // The pending-order row shows only when the order count is not the string "0".
                if ("0".equals(bean.getData().getOrdernum())) {
                    ll_topmessage.setVisibility(View.GONE);
                } else {
                    ll_topmessage.setVisibility(View.VISIBLE);
                    tv_ordernum.setText("您有" + bean.getData().getOrdernum() + "笔未处理订单");
                }
                ArrayList<String> mImageList = new ArrayList<>();
                // The banner image list takes the content field of each activity picture, in the
                // order the server sends.
                for (int i = 0; i < bean.getData().getActivitypicture().size(); i++) {
                    mImageList.add(bean.getData().getActivitypicture().get(i).getContent());
                }
                banner.setList(mImageList, 0);
                // The listener looks up position in bean when it is clicked, so it relies on the
                // banner list and bean coming from the same reply.
                banner.setOnBannerItemClickListener(new GoodDetailBannerView.OnBannerItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
                                .putExtra("url", bean.getData().getActivitypicture().get(position).getUrl()));
                    }
                });
                // The token is appended with "&", so the headline URL from the server is expected
                // to carry a query already; logged-out users append an empty token.
                webView.loadUrl(bean.getData().getTopline() + "&token=" + userInfo.token);
                ua_rank = bean.getData().getUa_rank();
                is_agent = bean.getData().getIs_agent();
                is_geeks = bean.getData().getIs_geeks();
                break;
            case HttpStaticApi.HTTP_VERSIONS:// 版本升级
                Log.e("版本", data);
                try {
                    // The Bundle gives the update fields, while the top-level status is read from
                    // the raw JSON.
                    Bundle bundle = ParserUtil.parserMainVersions(data);
                    JSONObject jsonObject = new JSONObject(data);
                    state = jsonObject.getString("status");
                    if (state.equals("0")) {
                        edition = bundle.getString("edition");
                        // Only edition "2" opens VersionsUpdateActivity, passing the version, the
                        // download address and the update notes.
                        if (edition.equals("2")) {

                            String apk = bundle.getString("download");
                            String version = bundle.getString("version");
                            String update_info = bundle.getString("update_info");

                            Intent intent = new Intent(this,
                                    VersionsUpdateActivity.class);
                            intent.putExtra("version", version);
                            intent.putExtra("apk", apk);
                            intent.putExtra("update_info", update_info);

                            startActivity(intent);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_MAIN_MESSAGEGETLIST:// 获取消息列表
                Log.e("mymessagefragment", data);
                try {
                    Bundle bundle = ParserUtil.parserMyMessageList(data);
                    String status = bundle.getString("status");
                    // Both counts are parsed as integers: sys_num "3" and order_num "0" give
                    // messageNum 3, show the system badge with 3 and hide the order badge.
                    if ("0".equals(status)) {
                        help_url = bundle.getString("help_url");
                        sys_num = bundle.getString("sys_num");
                        order_num = bundle.getString("order_num");

                        messageNum = Integer.valueOf(sys_num)
                                + Integer.valueOf(order_num);

                        // The badges are updated only when a MyMessageActivity instance exists;
                        // otherwise only messageNum changes.
                        myMessageActivity = MyMessageActivity.instance;
                        if (myMessageActivity != null) {

                            if (Integer.valueOf(sys_num) > 0) {
                                myMessageActivity.tv_system_unread_msg_number.setText(sys_num);
                                myMessageActivity.tv_system_unread_msg_number.setVisibility(View.VISIBLE);
                            } else {
                                myMessageActivity.tv_system_unread_msg_number.setVisibility(View.GONE);
                            }

                            if (Integer.valueOf(order_num) > 0) {
                                myMessageActivity.tv_order_unread_msg_number.setText(order_num);
                                myMessageActivity.tv_order_unread_msg_number.setVisibility(View.VISIBLE);
                            } else {
                                myMessageActivity.tv_order_unread_msg_number.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 40001:// 创业课堂
                try {
                    JSONObject obj = new JSONObject(data);
                    // The "data" field of the reply is the classroom URL passed to
                    // MainClassActivity.
                    String url = obj.getString("data");
                    Log.e("创业课堂地址", url);
                    startActivity(new Intent(getApplicationContext(), MainClassActivity.class)
                            .putExtra("url", url));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_TOORDER_FROMACTIVITY:// 去下单
                try {
                    Bundle bundle = ParserUtil.parserBuyCar(data);
                    String status = bundle.getString("status");
                    if (status.equals("0")) {
                        // The shop list comes from the parsed Bundle, and the raw JSON is read
                        // again below for order_info.
                        ArrayList<HashMap<String, Object>> activityShopList = (ArrayList<HashMap<String, Object>>) bundle
                                .getSerializable("data");
                        List<BuyCarStore> toorderlist = getTransList(activityShopList);
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each pass overwrites order_info, so only the last shop's order_info
                        // array reaches ToOrderActivity.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            order_info = obj.getJSONArray("order_info");
                        }
                        Intent intent = new Intent(this,
                                ToOrderActivity.class);
                        intent.putExtra("toorderlist", (Serializable) toorderlist);
                        intent.putExtra("activitygotohanshu", "1234");
                        intent.putExtra("sel_id", sel_id);
                        intent.putExtra("order_info", order_info.toString());
                        startActivity(intent);

                    } else {
                        // Any status other than "0" shows the server's msg field as a toast.
                        ToastUtils.makeShortText(this, "" + bundle.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_MAIN_COMPLETE:// 判断升级代理信息是够填写过
                try {
                    Bundle bundle = ParserUtil.parserToUpdateAgent(data);

                    String status = bundle.getString("status");
                    if (status.equals("0")) {
                        // The server's type replaces the "1" that the startup thread checks.
                        getRequestType = bundle.getString("type");
                        String switchs = bundle.getString("switch");
                        // Only switch "1" opens ToUpdateAgentActivity, with complete_url from the
                        // reply; any exception in parsing is caught and logged.
                        if (switchs.equals("1")) {
                            Intent intent = new Intent(this, ToUpdateAgentActivity.class);
                            String complete_url = bundle.getString("complete_url");
                            intent.putExtra("complete_url", complete_url);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_GETUPSELLERSTATUS:
                Log.e("进入到个人中心获取升级状态", data);
                try {
                    JSONObject obj = new JSONObject(data);
                    String msg = obj.getString("msg");
                    int status = obj.getInt("status");
                    if (status == 0) {
                        // A reply containing a nested object is parsed as an upgrade status; a
                        // status-0 reply without one opens BrandHelpActivity.
                        if(data.contains("\":{")){

                            _UpStatusBean upStatusBean=GsonUtil.json2Bean(data, _UpStatusBean.class);

                            // Upgrade status "1" to "5" each show a fixed toast, "3" takes the
                            // extra steps below, and any other value does nothing.
                            String upstatus = upStatusBean.data.status;
                            if ("1".equals(upstatus)) {
                                ToastUtils.makeShortText(getApplicationContext(), "审核中");
                            } else if ("2".equals(upstatus)) {
                                ToastUtils.makeShortText(getApplicationContext(), "被拒绝,请重新申请");
                            } else if ("3".equals(upstatus)) {
                                // The server's approval message is shown only while the stored
                                // flag is still true and this instance has not shown it yet.
                                if (showMsg && count == 0) {
                                    String agentMsg = upStatusBean.data.msg;
                                    ToastUtils.makeShortText(getApplicationContext(), agentMsg);
                                    count++;
                                }
                                // The flag is written false on every status "3" reply, so later
                                // launches skip the message.
                                showmsgSp.edit().putBoolean("showmsg", false).commit();
                                // Status "3" marks the user with type "2" and writes UserInfo back
                                // to storage.
                                userInfo.setType("2");
                                UserInfo.save(getApplicationContext());
                            } else if ("4".equals(upstatus)) {
                                ToastUtils.makeShortText(getApplicationContext(), "冻结");
                            } else if ("5".equals(upstatus)) {
                                ToastUtils.makeLongText(getApplicationContext(), "请升级成为代理");
                            }
                        }else{
                        startActivity(new Intent(getApplicationContext(), BrandHelpActivity.class));
                        }
                    } else {
                        // A non-zero status shows the server's msg as a long toast.
                        ToastUtils.makeLongText(getApplicationContext(), msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }

    }

    @Override
    public void backFailureHttp(String data, int method) {
        // A failed request only closes the loading dialog; bean and the views keep their previous
        // state.
        dismissDialog();
    }

}
