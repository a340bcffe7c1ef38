/*
 * Shows a seller's wallet balances and routes the withdraw button into the Alipay binding or
 * password screens. Each time the screen resumes, getdata posts the user's token to the wallet
 * endpoint. parseJsonResult then fills the amount views, caches sel_money in preferences and keeps
 * the advance-payment flag and URLs that the two advance-payment click listeners read. Tapping
 * tv_sw_getcash calls getShopInterface, whose reply reaches backSuccessHttp under request code
 * 10004 and decides which screen opens next.
 */
package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._SellerWalletBean;
import com.selnerex.biyoulan.bean._ShopUpdate;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletActivity extends BaseActivity {

	@ViewInject(R.id.ib_baseact_back)
	TextView ib_baseact_back;

	@ViewInject(R.id.tv_baseact_center)
	TextView tv_baseact_center;

	@ViewInject(R.id.tv_frost)
	TextView tv_frost;

	@ViewInject(R.id.tv_could_mention)
	TextView tv_could_mention;

	@ViewInject(R.id.tv_hascash)
	TextView tv_hascash;

	@ViewInject(R.id.tv_guarantee)
	TextView tv_guarantee;

	@ViewInject(R.id.tv_cash)
	TextView tv_cash;

	@ViewInject(R.id.tv_sw_getcash)
	TextView tv_sw_getcash;

	private UserInfo info;
	_ShopUpdate shopUpdate;
	private _ShopUpdate.Data shopData;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shopwallet1);
		info = UserInfo.instance(this);
		// Injection must follow setContentView so the annotated fields and click methods bind to
		// this layout before initTopBar uses tv_baseact_center.
		ViewUtils.inject(this);
		initTopBar();

		TextView tv_help = (TextView) findViewById(R.id.tv_helppage);
		LinearLayout ll_help = (LinearLayout) findViewById(R.id.ll_help);
		tv_toyufukuan = (TextView) findViewById(R.id.tv_toyufukuan);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_yufukuan = (TextView) findViewById(R.id.tv_yufukuan);

		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ShopWalletActivity.this, PaymentdetailActivity.class));
			}
		});
		ll_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ShopWalletActivity.this, HelpPageActivity.class));
			}
		});

		tv_toyufukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// is_advance and the URLs are set only by parseJsonResult, so before the first
				// wallet reply is_advance is null, the comparison fails and the toast is shown;
				// with "1" but an empty URL, nothing happens.
				if ("1".equals(is_advance)) {
					if (!StringUtil.isEmpty(advance_url)) {
						startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
								.putExtra("url", advance_url));
					}
				} else {
					ToastUtils.makeShortText(getApplicationContext(), "该功能暂未开放");
				}
			}
		});
		tv_yufukuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(is_advance)) {
					if (!StringUtil.isEmpty(payment_total_url)) {
						startActivity(new Intent(getApplicationContext(), ActivityGoToHanshu.class)
								.putExtra("url", payment_total_url));
					}
				} else {
					ToastUtils.makeShortText(getApplicationContext(), "该功能暂未开放");
				}
			}
		});
	}

	@Override
	public void initTopBar() {
		tv_baseact_center.setText("我的钱包");
	}

	@OnClick(R.id.ib_baseact_back)
	void ib_baseact_back(View view) {
		finish();
	}

	private void getShopInterface() {
		// Reads the token from a new UserInfo.instance call rather than the one taken in onCreate.
		info = UserInfo.instance(this);
		showWaitDialog();

		String url = "https://shop-api.example/index.php?g=api&m=shop&a=get_shop";

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", info.getToken());

		// The 10004 tag comes back as what in backSuccessHttp, which handles only that code.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, 10004);

	}

	@Override
	public void backSuccessHttp(String data, int what) {
		super.backSuccessHttp(data, what);
		switch (what) {

		// 判断是否设置过支付宝和支付宝密码
		case 10004:
			Log.e("钱包信息", data);
			Bundle bundle;
			try {
				bundle = ParserUtil.parserStateMessage(data);
				String status = bundle.getString("status");
				String msg = bundle.getString("msg");

				// This endpoint reports success as status "0"; any other status shows the server
				// msg and opens nothing.
				if (status.equals("0")) {
					shopUpdate = GsonUtil.json2Bean(data, _ShopUpdate.class);
					shopData = shopUpdate.data;

					// An empty wallet list opens BindAlipayActivity. Otherwise sel_password 1 with
					// a "first" value other than "2" opens SetAlipayPwd, and anything else opens
					// InputAlipayPwdActivity; e.g. sel_password 3, which ShopWalletFirst sets
					// after saving a password, gives InputAlipayPwdActivity.
					if (shopData.wallet.size() == 0) {

						startActivity(new Intent(ShopWalletActivity.this, BindAlipayActivity.class));

					} else {
						Log.e("info.sel_password", info.sel_password + "");

						SharedPreferences sp = getSharedPreferences("shopwallet", MODE_PRIVATE);
						String first = sp.getString("first", "");
						if (info.sel_password == 1 && !"2".equals(first)) {

							startActivity(new Intent(ShopWalletActivity.this, SetAlipayPwd.class));

						} else {
							startActivity(new Intent(ShopWalletActivity.this, InputAlipayPwdActivity.class));
						}
					}
				} else {
					ToastUtils.makeShortText(this, msg);
				}

			} catch (JSONException e1) {
				// A malformed reply is only printed, so the tap opens no screen and shows no
				// toast.
				e1.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int what) {
		super.backFailureHttp(data, what);
	}

	SharedPreferences sp;

	@OnClick(R.id.tv_sw_getcash)
	void tv_sw_getcash(View view) {
		getShopInterface();
	}

	/**
	 * 网络请求数据
	 *
	 */

	private void getdata() {
		// Posts only the token, with 10000 ms connection and socket timeouts.
		showWaitDialog();
		final String token = info.token;
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configSoTimeout(10000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		String url = "https://shop-api.example/index.php?g=api&m=seller&a=wallet1";

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("wpf", "钱包=" + arg0.result);
				String result = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");

					// Only status 1 is an error here; any other value, 0 included, is parsed as
					// wallet data, and parseJsonResult closes the dialog on that path.
					if (status == 1) {
						dismissDialog();
						ToastUtils.ShowToast(UIUtils.getContext(), msg);
					} else {
						parseJsonResult(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the views keep whatever amounts they showed before.
				dismissDialog();
			}
		});

	}

	_SellerWalletBean walletBean;
	private TextView tv_recharge;
	private TextView tv_detail;
	private String prepaid_recharge;
	private String payment_detail;
	/**
	 * This flag and the two URLs are refreshed from each wallet reply; the listeners compare
	 * is_advance with "1".
	 */
	private String is_advance;
	private TextView tv_yufukuan;
	private TextView tv_toyufukuan;
	private String advance_url;
	private String payment_total_url;

	protected void parseJsonResult(String result) {
		dismissDialog();
		walletBean = GsonUtil.json2Bean(result, _SellerWalletBean.class);
		_SellerWalletBean.Data data = walletBean.data;

		// Amounts are the server strings behind the currency sign, with no number parsing.
		tv_frost.setText("￥ " + data.sel_totalmoney);
		tv_could_mention.setText("￥ " + data.sel_money);
		// 已提现
		tv_hascash.setText("￥ " + data.already);
		// 担保金
		tv_guarantee.setText("￥ " + data.sel_frostmoney);
		// 可提现
		tv_cash.setText("￥ " + data.withdrawals);
		// 预付款
		tv_yufukuan.setText("￥ " + data.payment_total);
		// sel_money is cached under the same key in a preferences file of that name; commit writes
		// synchronously.
		sp = getSharedPreferences("sel_money", MODE_PRIVATE);
		
		is_advance = data.is_advance; 
		prepaid_recharge = data.prepaid_recharge;
		payment_detail = data.payment_detail;
		advance_url = data.advance_url;
		payment_total_url = data.payment_total_url;

		SharedPreferences.Editor edit = sp.edit();
		edit.putString("sel_money", data.sel_money);
		edit.commit();
	}

	@Override
	public void onResume() {
		// Refreshing here reloads the balances every time the screen returns, for example after a
		// password screen closes.
		getdata();
		// 统计时长
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
