/*
 * Shows the user's income and expense statement as a web page inside a WebView, with a dropdown
 * filter whose options come from a server request. onCreate first sends the filter-list POST,
 * whose reply is parsed into bean under request code 10004. It then injects the views and either
 * loads the page through getdata or shows the no-network panel, whose retry button repeats the
 * same check. Picking a filter row reloads the page with that row's type added. getdata also
 * registers this activity as the pay-result listener, so the codes handled in onPayresultClicker
 * close it, and the back key walks the WebView history before leaving.
 */
package com.selnerex.biyoulan.geek;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.PayresultClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._ShopDetailBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.http.UrlConfig;
import com.selnerex.biyoulan.utils.DpPxUtils;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.WXPayUtil;
import com.selnerex.biyoulan.utils.WebViewUtil;
import com.selnerex.biyoulan.utils.aliPayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentdetailActivity extends BaseActivity implements PayresultClicker {

	@ViewInject(R.id.ib_baseact_back)
	TextView ib_baseact_back;
	@ViewInject(R.id.tv_baseact_center)
	TextView tv_baseact_center;

	@ViewInject(R.id.wb_webView)
	WebView webView;
	@ViewInject(R.id.ll_nonetwork)
	LinearLayout ll_nonetwork;
	@ViewInject(R.id.tv_nonetwork_try)
	TextView tv_nonetwork_try;

	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetail);
		info = UserInfo.instance(this);
		// The request is only sent here; bean stays null until the reply arrives, and until then
		// MyAdapter reports zero rows, so an early popup lists nothing.
		hasPayListInterface();
		ViewUtils.inject(this);

		initTopBar();
		
		initView();

		// The retry listener below repeats this same branch, so both views are always toggled as a
		// pair.
		if (StringUtil.isNetworkConnected(this)) {
			webView.setVisibility(View.VISIBLE);
			ll_nonetwork.setVisibility(View.GONE);
			getdata();
		} else {
			webView.setVisibility(View.GONE);
			ll_nonetwork.setVisibility(View.VISIBLE);
		}

		tv_nonetwork_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isNetworkConnected(PaymentdetailActivity.this)) {
					webView.setVisibility(View.VISIBLE);
					ll_nonetwork.setVisibility(View.GONE);
					getdata();
				} else {
					webView.setVisibility(View.GONE);
					ll_nonetwork.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	
	// 筛选布局
	private void initView() {
		final TextView tv_chose = (TextView) findViewById(R.id.tv_chose);
		tv_chose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(tv_chose);
			}
		});
	}
	
	public void showPopupWindow(View parent){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.alert_payment, null);
		ListView list_chose = (ListView) layout.findViewById(R.id.list_chose);
		
		list_chose.setAdapter(new MyAdapter());
		// Both specs are UNSPECIFIED with size 0, so the detached layout measures to its natural
		// content size, which then becomes the popup's fixed width and height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(widthMeasureSpec, heightMeasureSpec);
		int height=layout.getMeasuredHeight();
		int width=layout.getMeasuredWidth();
		final PopupWindow popupWindow=new PopupWindow(layout, width, height);
		//点击空白位置可以隐藏pop
		popupWindow.setFocusable(true);
		
		//添加背景透明
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window while the popup is open; the dismiss listener puts alpha
		// back to 1.0.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		//点击外部消失 
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
		int yOffset=DpPxUtils.dip2px(this, 5f);
		// Anchors the popup 100 px to the right of the filter label and 5 dp (converted to pixels)
		// below it.
		popupWindow.showAsDropDown(parent, 100, yOffset);
		//当弹出框关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		list_chose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes bean.data directly, which is sound because rows exist only when
				// bean is set and getCount matches bean.data.size().
				String type=bean.data.get(position).type;
				// Reloads the same statement page with the token, then the chosen type, then the
				// version suffix.
				webView.loadUrl("https://shop.example/index.php?g=home&m=shop&a=statement_byl&token="
				+ info.token + "&type="+type+UrlConfig.ADDVERSION);
				popupWindow.dismiss();
			}
		});
	}


	private void getdata() {
		info = UserInfo.instance(this);
		// Cookies are wiped before every load, including retries, so each load starts without
		// cookies left from earlier pages.
		CookieSyncManager.createInstance(this);
		CookieManager manager = CookieManager.getInstance();
		manager.removeAllCookie();
		// These are static fields, so the most recently loaded instance receives the pay results
		// from both pay utilities.
		WXPayUtil.payresultClicker = this;
		aliPayUtil.payresultClicker = this;
		ShareSDK.initSDK(this);
		WebViewUtil.clearHistory(this, webView);
		// The settings below are applied after loadUrl is called, on the same WebView.
		webView.loadUrl("https://shop.example/index.php?g=home&m=shop&a=statement_byl&token="
				+ info.token + UrlConfig.ADDVERSION);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", url);
				// Only the part before the first "?" is tested, so a link whose path contains
				// "jixiang.php" goes to WebOnlistener while every other link loads in this
				// WebView; returning true keeps the WebView from navigating on its own.
				if (url.split("\\?")[0].contains("jixiang.php")) {
					WebOnlistener(webView, PaymentdetailActivity.this, url,
							UserInfo.instance(PaymentdetailActivity.this));
				} else {
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error hides the page and shows the retry panel, whose button calls
				// getdata again.
				webView.setVisibility(View.GONE);
				ll_nonetwork.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the wait dialog and each finish closes it, so redirects
				// show it again.
				showWaitDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				dismissDialog();

				super.onPageFinished(view, url);
			}
		});
	}
	
	
	/**
	 * Null until a reply with status "0" arrives; read by MyAdapter and by the item-click handler.
	 */
	_ShopDetailBean bean;
	private void hasPayListInterface() {
		info = UserInfo.instance(this);
		showWaitDialog();
		String url = "https://shop.example/index.php?g=api&m=shop&a=financial_details";
		// The POST carries an empty parameter map.
		Map<String, String> map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				10004);
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		Log.e("筛选列表",data);
		switch (method) {
		case 10004:
			try {
				Bundle parserStateMessage = ParserUtil.parserStateMessage(data);
				// Only status "0" replaces bean; any other status or a JSONException leaves the
				// previous value, which may still be null.
				if (parserStateMessage.getString("status").equals("0")) {
					bean = GsonUtil.json2Bean(data, _ShopDetailBean.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
	}

	@Override
	public void initTopBar() {
		tv_baseact_center.setText("收支明细");
	}

	@OnClick(R.id.ib_baseact_back)
	void ib_baseact_back(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; only when there is no history does the
		// activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onPayresultClicker(int resultStatus) {
		// Each of 9000, 8001 and 6001 closes the activity; any other code leaves it open.
		switch (resultStatus) {
		case 9000:
			// 订单支付成功
			finish();
			break;
		case 8001:
			finish();
			break;
		case 6001:
			// 订单取消
			finish();
			break;
		}
	}

	// 适配器
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null bean gives zero rows, so getView never reads bean before the data exists.
			return bean == null ? 0 : bean.data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so the row is inflated and
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item_list_chose, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			
			} 
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Each row shows the item's detail_name; its type is what a click sends to the page.
			holder.tv_content.setText(bean.data.get(position).detail_name);
			
			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
		}
		
	}
}
