/*
 * Lets the user withdraw balance to a linked Alipay account. Each time the screen resumes it
 * fetches the card list through the shared async helper, and stores the result in bean and a
 * masked alipayAccount. The next button checks the amount against the balance cached in
 * SharedPreferences, then asks the server for the fee. It hands the amount, wallet id, fee and
 * account to WithdrawalResultActivity. The change dialog posts a new account for the same wallet
 * id and reloads the card list when the update is accepted.
 */
package com.selnerex.biyoulan.geek;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._AlipayAccoountBean;
import com.selnerex.biyoulan.bean._GetFeeBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.utils.CheckEmailPhoneID;
import com.selnerex.biyoulan.utils.GsonUtil;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity{
	@ViewInject(R.id.ib_baseact_back)
	TextView ib_baseact_back;
	@ViewInject(R.id.tv_baseact_center)
	TextView tv_baseact_center;
	/**
	 * Shows the masked account once the card list has loaded.
	 */
	private TextView tv_account;
	private LinearLayout ll_change;
	private EditText et_num;
	/**
	 * Masked account text; it stays null until a card list with a type "2" entry arrives, and both
	 * the withdraw and change paths refuse to run while it is null.
	 */
	private String alipayAccount;
	/**
	 * Parsed card list from the last successful request; it is set whenever alipayAccount is, so
	 * code guarded by the null check above can read bean.data.
	 */
	private _AlipayAccoountBean bean;
	private _GetFeeBean feeBean;
	private UserInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		ViewUtils.inject(this);
		initTopBar();
		initView();
	}
	
	@Override
	protected void onResume() {
		cardInfoInterface();
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_num = (EditText) findViewById(R.id.et_num);
		ll_change = (LinearLayout) findViewById(R.id.ll_change);
		et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		// The balance is read from a cache that other screens fill; if nothing was stored, the
		// hint shows an empty amount.
		SharedPreferences preferences = getSharedPreferences("sel_money", MODE_PRIVATE);  
		String sel_money = preferences.getString("sel_money", "");
		et_num.setHint("可提现金额"+sel_money+"元");
		ib_baseact_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(WithdrawalActivity.this);
				// The dialog is built by hand so change_alipay can wire its own confirm button and
				// close it after sending.
				View view = inflater.inflate(R.layout.dialog_alipay_account_change, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawalActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				final AlertDialog dialog = builder.create();
				dialog.setView(view);
				change_alipay(dialog,view);
				dialog.show();
			}
		});
	}
	@OnClick(R.id.btn_next)
	void btn_next(View view){
		if (alipayAccount == null) {
			ToastUtils.ShowToast(this, "请先绑定支付宝账户");
			return;
		}
		// Picks the wallet entry to withdraw from. A single entry is used as is; with several,
		// index 0 is used when its type is "2", otherwise index 1.
		String wall_id;
		if (bean.data.size() == 1) {
			wall_id = bean.data.get(0).wall_id;
		}else if (bean.data.size()>1&&bean.data.get(0).type.equals("2")) {
			wall_id = bean.data.get(0).wall_id;
		}else if (bean.data.size()>1&&bean.data.get(0).type.equals("1")) {
			wall_id = bean.data.get(1).wall_id;
		}else {
			wall_id = bean.data.get(1).wall_id;
		}
		
		SharedPreferences preferences = getSharedPreferences("sel_money", MODE_PRIVATE);
		String sel_money = preferences.getString("sel_money", "");
		// Commas are removed before parsing; for example a cached "1,234.50" becomes 1234.5, and
		// an empty cache counts as a 0 balance.
		final String money = sel_money.replace(",", "");
		Double mostMoney = money.isEmpty() ? 0 : Double.valueOf(money);
		final String num = et_num.getText().toString();
		final Integer getMoney;
		if (num.equals("")) {
			getMoney = 0;
		}else {
			// Only 1 to 9 plain digits are accepted, which keeps Integer.valueOf from overflowing.
			// For example "12.5" and "1234567890" both become null and are rejected as invalid.
			getMoney = num.matches("\\d{1,9}") ? Integer.valueOf(num) : null;
		}
		// A leading zero such as "05" is rejected before any other check.
		if (num.startsWith("0")) {
			ToastUtils.ShowToast(this, "请输入正确的金额");
			return;
		}
		if (getMoney==null||getMoney<=0) {
			ToastUtils.ShowToast(this, "请输入正确的金额");
		}else if (getMoney<1) {
			ToastUtils.ShowToast(this, "对不起您的提现少于1元");
		}else if (getMoney >mostMoney) {
			ToastUtils.ShowToast(this, "您的余额不足");
		}else {
			showWaitDialog();
			final String wallId = wall_id;
			// The connection timeout is 10 seconds (10,000 ms).
			HttpUtils httpUtils = new HttpUtils(1000*10);
			RequestParams params = new RequestParams();
			params.addBodyParameter("money", num);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?g=api&m=seller&a=get_money_fee", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("wpf", "手续费="+responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int status = jsonObject.getInt("status");
						String msg = jsonObject.getString("msg");
						// A status of 0 means the fee was computed; any other status shows the
						// server's message and leaves the user on this screen.
						if (status == 0) {
							dismissDialog();
							feeBean = GsonUtil.json2Bean(responseInfo.result, _GetFeeBean.class);
							Intent intent = new Intent(ctx, WithdrawalResultActivity.class);
							intent.putExtra("money", num);
							intent.putExtra("wall_id", wallId);
							intent.putExtra("fee", feeBean.data.money_fee);
							intent.putExtra("time", feeBean.data.wallet_time);
							intent.putExtra("wallet_money", feeBean.data.wallet_money);
							intent.putExtra("account", alipayAccount);
							ctx.startActivity(intent);
							// This screen is closed so that back navigation from the result page
							// skips the amount form.
							finish();
						}else {
							dismissDialog();
							ToastUtils.ShowToast(WithdrawalActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDialog();
					Log.e("wpf", "设置失败="+error.toString());
					ToastUtils.ShowToast(WithdrawalActivity.this, "请检查网络连接");
				}
			});
		}
	}
	@Override
	public void initTopBar() {
		tv_baseact_center.setText("提现");
	}

	 /**
	 *请求网络 
	 */
	private void cardInfoInterface(){
		// info is also read later by the change dialog, which depends on this request having run
		// first.
		info = UserInfo.instance(this);
		showWaitDialog();
		String url="https://shop.example/index.php?g=api&m=seller&a=getcardinfo";
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", info.getToken());
		// Request code 10004 routes the reply to the matching case in backSuccessHttp.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, WithdrawalActivity.this, url, map, this, 10004);
	}
	 	     
	@Override
	public void backSuccessHttp(String backInfo, int methodFlag) {
		super.backSuccessHttp(backInfo, methodFlag);
		switch (methodFlag) {
		case 10004:
			Log.e("提现",backInfo);
			Bundle resultBundle;
			try {
				resultBundle = ParserUtil.parserStateMessage(backInfo);
				String status = resultBundle.getString("status");
				String msg = resultBundle.getString("msg");
				// The status is compared as the string "0" because the parser returns it in a
				// Bundle.
				if (status.equals("0")) {
					bean = GsonUtil.json2Bean(backInfo, _AlipayAccoountBean.class);
					List<_AlipayAccoountBean.Data> data = bean.data;
					// Only an entry of type "2" sets alipayAccount. A single entry of another
					// type, or lists longer than two, leave it unchanged.
					if (data.size()==1&&data.get(0).type.equals("2")) {
						String cardid = data.get(0).account;
						// Characters 3 to 6 are replaced, so for example "13812345678" is shown as
						// "138****5678". The account must be at least 3 characters long for
						// replace to succeed.
						alipayAccount = new StringBuilder(cardid).replace(3, 7, "****").toString();
						tv_account.setText(alipayAccount);
					}else if (data.size()==2) {
						if (data.get(0).type.equals("2")) {
							String cardid = data.get(0).account;
							alipayAccount = new StringBuilder(cardid).replace(3, 7, "****").toString();
							tv_account.setText(alipayAccount);
						}else {
							String cardid = data.get(1).account;
							alipayAccount = new StringBuilder(cardid).replace(3, 7, "****").toString();
							tv_account.setText(alipayAccount);
						}
					}
				}else {
					ToastUtils.makeShortText(this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void backFailureHttp(String backInfo, int methodFlag) {
		super.backFailureHttp(backInfo, methodFlag);
	}
	
	private void change_alipay(final AlertDialog dialog,View view){
		final EditText et_bindtb_name=(EditText) view.findViewById(R.id.et_bindtb_name);
		final EditText et_bindtb_count=(EditText) view.findViewById(R.id.et_bindtb_count);
		RelativeLayout btn_bindbank_ok=(RelativeLayout) view.findViewById(R.id.btn_bindbank_ok);
		btn_bindbank_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tb = et_bindtb_name.getText().toString();
				String tb_count = et_bindtb_count.getText().toString();
				// Both the name and the account must be filled in; otherwise a toast is shown and
				// the dialog stays open.
				if (tb.isEmpty()||"".equals(tb)||tb_count.isEmpty()||"".equals(tb_count)) {
					ToastUtils.ShowToast(WithdrawalActivity.this, "支付宝姓名或者支付宝账户不能为空");
				} else if (alipayAccount == null) {
					ToastUtils.ShowToast(WithdrawalActivity.this, "请先绑定支付宝账户");
				} else if (CheckEmailPhoneID.isEmail(tb_count)||CheckEmailPhoneID.isMobileNO(tb_count)) {
					HttpUtils httpUtils = new HttpUtils(1000*10);
					httpUtils.configSoTimeout(1000*10);
					RequestParams params = new RequestParams();
					String token = info.token;
					String wall_id;
					if (bean.data.size() == 1) {
						wall_id = bean.data.get(0).wall_id;
					}else if (bean.data.size() == 2&&bean.data.get(0).type.equals("2")) {
						wall_id = bean.data.get(0).wall_id;
					}else {
						wall_id = bean.data.get(1).wall_id;
					}
					params.addBodyParameter("token", token);
					params.addBodyParameter("account", tb_count);
					params.addBodyParameter("name", tb);
					params.addBodyParameter("wall_id", wall_id);
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?g=api&m=seller&a=update", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("wpf", "返回结果="+responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int status = jsonObject.getInt("status");
								String msg = jsonObject.getString("msg");
								// Status 1 only shows the message. Any other status also reloads
								// the card list so the masked account reflects the update.
								if (status == 1) {
									ToastUtils.ShowToast(UIUtils.getContext(), msg);
								}else{
									ToastUtils.ShowToast(UIUtils.getContext(), msg);
									cardInfoInterface();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
					// The dialog closes as soon as the request is sent, without waiting for the
					// reply.
					dialog.dismiss();
				} else {
					ToastUtils.ShowToast(WithdrawalActivity.this, "请输入正确的支付宝账户");
					// An invalid account clears both fields and restores their hints so the user
					// can start again.
					et_bindtb_name.setText("");
					et_bindtb_count.setText("");
					et_bindtb_name.setHint("支付宝姓名");
					et_bindtb_count.setHint("支付宝账户");
					et_bindtb_name.setCursorVisible(true);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}

}
