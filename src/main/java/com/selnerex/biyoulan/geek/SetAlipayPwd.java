/*
 * Sets a wallet payment password. Both entries are checked locally, then posted to the server with
 * the user's token. When the reply status is anything other than 1, a hash of the password is
 * saved in the "shopwallet" preferences and the first-use flag is cleared. The user record is then
 * updated and the screen either closes or moves on to WithdrawalActivity. The "h5" extra read in
 * onCreate decides which of these happens.
 */
package com.selnerex.biyoulan.geek;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAlipayPwd extends BaseActivity {
	private TextView tv_cencel, tv_commit;
	private EditText et_pwd, et_pwd2;
	private UserInfo info;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setalipaypwd);
		ViewUtils.inject(this);
		info = UserInfo.instance(this);
		// Holds the "h5" extra; only the exact value "h5" makes a successful save just close this
		// screen.
		flag = getIntent().getStringExtra("h5");
		initView();
	}

	private void initView() {
		tv_cencel = (TextView) findViewById(R.id.tv_shopcencel);
		tv_commit = (TextView) findViewById(R.id.tv_shopcommit);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		// Focusing the first field forces the soft keyboard to stay visible.
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		tv_cencel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwdOne = et_pwd.getText().toString().trim();
				String pwdTwo = et_pwd2.getText().toString().trim();
				
				// Length is checked first, so an empty first entry gets the minimum-length toast;
				// for example "abcdef" and "abcdeg" pass this check and hit the mismatch toast.
				if (pwdOne.length() < 6) {
					ToastUtils.ShowToast(SetAlipayPwd.this,"密码最小长度为6位");
				} else if ("".equals(pwdOne) || pwdOne.isEmpty() || "".equals(pwdTwo)
						|| pwdTwo.isEmpty()) {
					ToastUtils.ShowToast(SetAlipayPwd.this, "密码不能为空!");
				} else if (!pwdOne.equals(pwdTwo)) {
					ToastUtils.ShowToast(SetAlipayPwd.this, "密码不一致");
				} else {
					// The client uses a 10-second timeout.
					HttpUtils httpUtils = new HttpUtils(10 * 1000);
					RequestParams params = new RequestParams();
					params.addBodyParameter("token", info.token);
					// pwdTwo is sent, which equals pwdOne by this point.
					params.addBodyParameter("passwd", pwdTwo);
					params.addBodyParameter("is_sms", "5");
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://shop.example/index.php?g=api&m=seller&a=checkpwd", params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									Log.e("wpf", "设置成功=" + responseInfo.result);
									String result = responseInfo.result;
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										// Status 1 only shows the server's msg; every other status
										// is taken as success.
										if (jsonObject.getInt("status") == 1) {
											ToastUtils.ShowToast(UIUtils
													.getContext(), jsonObject
													.getString("msg"));
										} else {
											SharedPreferences sp = getSharedPreferences("shopwallet",
													Activity.MODE_PRIVATE);
											SharedPreferences.Editor edit = sp.edit();
											// Stores the value InputAlipayPwdActivity.hash returns
											// for the password under "one", and marks the wallet
											// as no longer first-use.
											edit.putString("one", InputAlipayPwdActivity.hash(pwdOne, ""));
											edit.putBoolean("shopwalletfirst", false);
											// commit writes synchronously, so the stored value is
											// in place before the next screen starts.
											edit.commit();
											ToastUtils.ShowToast(
													SetAlipayPwd.this, "密码设置成功!");
											// Records on the user object that a payment password
											// is now set.
											info.setSel_password(2);
											if ("h5".equals(flag)) {
												finish();
											} else {
												startActivity(new Intent(
														SetAlipayPwd.this,
														WithdrawalActivity.class));
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A network failure is only logged; the screen stays open and
									// the user sees no message.
									Log.e("wpf", "设置失败=" + error.toString());
								}
							});
				}
			}
		});
	}

	@Override
	public void initTopBar() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
