/*
 * Opens an ad web page in a WebView with JavaScript and DOM storage on and cookies cleared, or
 * shows a retry panel when there is no network. Links whose path contains jixiang.php go to
 * WebOnlistener, and every other link loads in the same view. While alive, the activity is the
 * payment result receiver of both payment helpers and closes on three result codes. Back steps
 * through the page history; once none is left, it opens the main screen and finishes, as the back
 * icon does at once.
 */
package com.selnerex.biyoulan.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.PayresultClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.UrlConfig;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.WXPayUtil;
import com.selnerex.biyoulan.utils.aliPayUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**广告页面
 * 
 */
public class AdWebActivity extends BaseActivity implements PayresultClicker{

	private WebView web_ad;//webview
	private String web_url;//广告网页地址
	private LinearLayout ll_nonetwork;
	private TextView tv_nonetwork_try,tv_ad_name;
	private ImageView iv_ad_back;//返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		// The payment helpers' static receiver fields set just below hold a reference to this
		// activity until onDestroy clears them.
		ShareSDK.initSDK(this);
		//注册wx支付
		WXPayUtil.payresultClicker=this;
		//注册ali支付
		aliPayUtil.payresultClicker=this;
		initView();
	}

	/** 初始化view */
	private void initView() {
		// The UrlConfig suffix is appended once here, and the retry button reuses the same string.
		web_url=getIntent().getStringExtra("web_url")+UrlConfig.ADDVERSION;
		iv_ad_back=(ImageView) findViewById(R.id.iv_ad_back);
		web_ad=(WebView) findViewById(R.id.web_ad);
		ll_nonetwork=(LinearLayout) findViewById(R.id.ll_nonetwork);
		tv_nonetwork_try=(TextView) findViewById(R.id.tv_nonetwork_try);
		tv_ad_name=(TextView) findViewById(R.id.tv_ad_name);
		// Network state is checked here and again on each retry tap, swapping the WebView and the
		// no-network panel; setWebView runs only when connected.
		if(StringUtil.isNetworkConnected(this)){
			web_ad.setVisibility(View.VISIBLE);
			ll_nonetwork.setVisibility(View.GONE);
			setWebView(web_url);
		}else{
			web_ad.setVisibility(View.GONE);
			ll_nonetwork.setVisibility(View.VISIBLE);
		}
		tv_nonetwork_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtil.isNetworkConnected(AdWebActivity.this)){
					web_ad.setVisibility(View.VISIBLE);
					ll_nonetwork.setVisibility(View.GONE);
					setWebView(web_url);
				} else {
					web_ad.setVisibility(View.GONE);
					ll_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 删除广告图片
	 */
	private void deleteAdImage() {
		File file = new File(this.getCacheDir() + "/", "adimage.png");
		file.delete();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(String url) {
		// Each call starts from an empty cookie store, so a retry also drops any cookies the
		// earlier attempt set.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		web_ad.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web_ad.getSettings().setJavaScriptEnabled(true);
		// Loads skip the HTTP cache, while app cache, DOM storage and databases stay on for the
		// page's scripts.
		web_ad.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_ad.getSettings().setAllowFileAccess(false);
		web_ad.getSettings().setAllowFileAccessFromFileURLs(false);
		web_ad.getSettings().setAllowUniversalAccessFromFileURLs(false);
		web_ad.getSettings().setAppCacheEnabled(true);
		web_ad.setHorizontalScrollBarEnabled(false);
		web_ad.setVerticalScrollBarEnabled(false);
		web_ad.getSettings().setDomStorageEnabled(true);
		web_ad.getSettings().setDatabaseEnabled(true);
		web_ad.loadUrl(url);
		
		//点击链接在当前浏览器内进行跳转
				web_ad.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Only the part before the first "?" is tested: ".../jixiang.php?a=pay"
						// gives ".../jixiang.php" and goes to WebOnlistener. Returning true means
						// the WebView never navigates on its own, so links that do not match are
						// loaded explicitly.
						String urlHead = url.split("\\?")[0];
						if (urlHead.contains("jixiang.php")){
							WebOnlistener(web_ad,AdWebActivity.this,url,UserInfo.instance(AdWebActivity.this));
						} else {
							web_ad.loadUrl(url);
						}
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						// Every page start opens the wait dialog and every finish closes it, so a
						// redirect shows and hides it again.
						showWaitDialog();
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						dismissDialog();
						super.onPageFinished(view, url);
					}
				});
				web_ad.setWebChromeClient(new WebChromeClient(){
					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, final JsResult result) {
						// The page's alert is replaced by a non-cancelable native dialog whose
						// only button confirms the JsResult; returning true tells the WebView the
						// app handled it.
						AlertDialog.Builder builder = new AlertDialog.Builder(AdWebActivity.this);
						builder.setTitle("");
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						builder.setCancelable(false);
						builder.create();
						builder.show();
						return true;
					}

					@Override
					public boolean onJsConfirm(WebView view, String url,
							String message, final JsResult result) {
						// Confirm prompts get the same single OK button, so the script always
						// receives a confirmation and never a cancel.
						AlertDialog.Builder builder = new AlertDialog.Builder(AdWebActivity.this);
						builder.setTitle("");
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
						builder.setCancelable(false);
						builder.create();
						builder.show();
						return true;
					}
					@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						tv_ad_name.setText(title);
					}
					//进度条网页加载
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The header follows the page title, refreshed on every progress step as
						// well as when the title arrives.
						tv_ad_name.setText(view.getTitle());
						super.onProgressChanged(view, newProgress);
					}
					
				});
				iv_ad_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AdWebActivity.this, NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}
	
	/** 监听按钮事件  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Hardware back first walks the WebView history. With no history left, it opens the main
	// screen, finishes, and still passes the key to the superclass.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && web_ad.canGoBack()) {
			web_ad.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}
	return  super.onKeyDown(keyCode, event);
		
	}
	
	/** 统计启动 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/** 停止启动统计 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Each field is cleared only if it still points here, so a receiver that another screen
		// registered later stays intact.
		if (WXPayUtil.payresultClicker == this) {
			WXPayUtil.payresultClicker = null;
		}
		if (aliPayUtil.payresultClicker == this) {
			aliPayUtil.payresultClicker = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPayresultClicker(int resultStatus) {
		// Codes 9000, 8001 and 6001 all close the page; any other code leaves it open.
		switch (resultStatus) {
		//检查结果为"9000"
		case 9000:
			finish();
			break;
		case 8001:
			finish();
			break;
		case 6001:
			finish();
			break;
		default:
			break;
		}
	}
}
