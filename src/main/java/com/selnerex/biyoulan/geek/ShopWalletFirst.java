/*
 * Lets the seller set a new Alipay withdrawal password by typing it twice and posting it to the
 * server. btn_shopwallet_ok validates both fields and sends the token, the password and the SMS
 * code from the "phonecode" intent extra. On success it stores the hashed password in the
 * "shopwallet" preferences, sets info.sel_password to 3 and closes. The reset and forget links
 * only show a toast.
 */
package com.selnerex.biyoulan.geek;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次设置支付宝密码界面
 */
public class ShopWalletFirst extends BaseActivity {

	private UserInfo info;

	@ViewInject(R.id.ib_baseact_back)
	TextView ib_baseact_back;

	@ViewInject(R.id.tv_baseact_center)
	TextView tv_baseact_center;

	@ViewInject(R.id.tv_shopwallet_reset)
	TextView tv_shopwallet_reset;

	@ViewInject(R.id.btn_shopwallet_ok)
	Button btn_shopwallet_ok;

	@ViewInject(R.id.et_shopwallet_one)
	EditText et_shopwallet_one;

	@ViewInject(R.id.et_shopwallet_two)
	EditText et_shopwallet_two;

	@ViewInject(R.id.tv_shopwallet_forget)
	TextView tv_shopwallet_forget;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		info = UserInfo.instance(this);
		setContentView(R.layout.activity_shopwallet_firstpwd);
		ViewUtils.inject(this);
		
		// code may be absent; btn_shopwallet_ok then sends is_sms "5" instead of "6".
		code = getIntent().getStringExtra("phonecode");

		initTopBar();
	}

	@Override
	public void initTopBar() {
		tv_baseact_center.setText("重置密码");
	}

	@OnClick(R.id.ib_baseact_back)
	void ib_baseact_back(View view) {
		finish();
	}

	private String code;
	@OnClick(R.id.btn_shopwallet_ok)
	void btn_shopwallet_ok(View view) {

		// Checks run in order: length, emptiness, match. An empty first field is shorter than 6,
		// so it gets the length message; the empty message appears only when the first field has 6
		// or more characters and the second is empty. Input is trimmed, so " 12345 " counts as 5
		// and is rejected.
		String pwdOne = et_shopwallet_one.getText().toString().trim();
		String pwdTwo = et_shopwallet_two.getText().toString().trim();
		if (pwdOne.length() < 6) {
			new AlertDialog.Builder(this).setMessage("密码最小长度为6位").setNegativeButton("确定", null)
					.show();
		} else if ("".equals(pwdOne) || pwdOne.isEmpty() || ("".equals(pwdTwo) || pwdTwo.isEmpty())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("密码不能为空!");
			builder.setNegativeButton("确定", null);
			builder.show();
		} else if (!pwdOne.equals(pwdTwo)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("密码不一致");
			builder.setNegativeButton("确定", null);
			builder.show();

		} else {
			// The password sent is the second field, which equals the first once the checks pass.
			HttpUtils httpUtils = new HttpUtils(10000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", info.token);
			params.addBodyParameter("passwd", pwdTwo);
			params.addBodyParameter("smscode", code);
			
			// is_sms is "5" when code is null or empty, "6" otherwise.
			if (StringUtil.isEmpty(code)) {
				params.addBodyParameter("is_sms", "5");
			} else {
				params.addBodyParameter("is_sms", "6");
			}
			String url = "https://shop-api.example/index.php?g=api2&m=sms&a=checkpwd";


			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("wpf", "设置成功=" + arg0.result);
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						int status = jsonObject.getInt("status");

						// Status 1 is the failure case and shows the server msg; any other status
						// counts as success.
						if (status == 1) {
							ToastUtils.ShowToast(UIUtils.getContext(), jsonObject.getString("msg"));
						} else {
							SharedPreferences sp = getSharedPreferences("shopwallet", MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							// Stores the value from InputAlipayPwdActivity.hash, not the typed
							// password, and clears the shopwalletfirst flag.
							edit.putString("one", InputAlipayPwdActivity.hash(pwdOne, ""));
							edit.putBoolean("shopwalletfirst", false);
							edit.commit();
							ToastUtils.ShowToast(ShopWalletFirst.this, "密码设置成功!");
							// The wallet screens open SetAlipayPwd only for sel_password 1, so
							// after this they open InputAlipayPwdActivity.
							info.setSel_password(3);
							finish();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					// Failure is only logged; the user sees no message and the screen stays open.
					Log.e("wpf", "设置失败=" + arg0.toString());
				}
			});
		}
	}

	/**
	 * Both links show the same toast and open no screen.
	 */
	@OnClick(R.id.tv_shopwallet_reset)
	void tv_shopwallet_reset(View view) {
		ToastUtils.ShowToast(ShopWalletFirst.this, "跳转到重置密码界面");
	}

	@OnClick(R.id.tv_shopwallet_forget)
	void tv_shopwallet_forget(View view) {
		ToastUtils.ShowToast(ShopWalletFirst.this, "跳转到重置密码界面");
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

}
