/*
 * Binds a phone number to the signed-in account by SMS code. Two text watchers enable the buttons,
 * and the get-code tap posts the SMS request with the stored token. A 60-second TimeCount starts
 * only after the server answers with status 0. The bind tap posts the phone and code; on status 0
 * the number is stored in the UserInfo singleton and the password screen opens, which reads that
 * number back. Replies to both requests arrive in backSuccessHttp, told apart by the request id.
 */
package com.selnerex.biyoulan.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterBindPhoneActivity extends BaseActivity implements View.OnClickListener {


	private EditText mEtCode;
	private EditText mEtPhone;
	private TextView mTvTime;
	private TextView mTvBind;
	/**
	 * Last trimmed lengths seen by the watchers; each watcher updates only its own field's length
	 * and reads the other's stored value.
	 */
	private int lengthPhone;
	private int lengthCode;
	private String phone;
	private UserInfo info;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person_center_bind_phone);
		initView();
	}

	private void initView() {
		info = UserInfo.instance(this);
		TextView back = (TextView) findViewById(R.id.ib_baseact_back);
		TextView center = (TextView) findViewById(R.id.tv_baseact_center);
		mTvBind = (TextView) findViewById(R.id.tvBind);
		mTvTime = (TextView) findViewById(R.id.tvTime);
		mEtCode = (EditText) findViewById(R.id.etCode);
		mEtPhone = (EditText) findViewById(R.id.etPhone);

		center.setText("绑定手机号码");
		mTvTime.setEnabled(false);
		mTvBind.setEnabled(false);
		
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				lengthPhone = mEtPhone.getText().toString().trim().length();
				// The code button needs at least 11 characters, so a 10-digit entry keeps it
				// disabled, while the bind button needs only both fields to be non-empty.
				if (lengthPhone >= 11) {
					mTvTime.setEnabled(true);
				} else {
					mTvTime.setEnabled(false);
				}
				if (lengthPhone > 0 && lengthCode > 0) {
					mTvBind.setEnabled(true);
				} else {
					mTvBind.setEnabled(false);
				}
			}
		});
		
		mEtCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				lengthCode = mEtCode.getText().toString().trim().length();
				if (lengthPhone > 0 && lengthCode > 0) {
					mTvBind.setEnabled(true);
				} else {
					mTvBind.setEnabled(false);
				}
			}
		});
		// 60 000 ms in total with a tick every 1 000 ms; created here but started only by a
		// successful code response.
		timeCount = new TimeCount(60 * 1000, 1000);
		back.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		mTvBind.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_baseact_back:
			back();
			break;
		case R.id.tvTime:// 获取验证码
			phone = mEtPhone.getText().toString().trim();
			getSMSCode(phone);
			break;
		case R.id.tvBind:
			// phone is overwritten at bind time, so the number saved on success is the one sent
			// with the code, even if the SMS went to a different number.
			phone = mEtPhone.getText().toString().trim();
			String code = mEtCode.getText().toString().trim();
			bindPhone(phone, code);
			break;
		}
	}

	private void getSMSCode(String phone) {
		showWaitDialog();
		String url = "https://api.example/index.php?g=api&m=user&a=send_sms";
		Map<String, String> map = new HashMap<String, String>();
		// The code request sends the account token along with the number, while the bind request
		// sends only the number and the code.
		map.put("token", info.getToken());
		map.put("mobile", phone);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, HttpStaticApi.HTTP_GETSMSCODE);
	}

	private void bindPhone(String phone, String code) {
		showWaitDialog();
		String url = "https://api.example/index.php?g=api&m=user&a=checkphone";
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("smscode", code);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, HttpStaticApi.HTTP_TONEXTCHECKPHONECODE);
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		switch (method) {
		case HttpStaticApi.HTTP_GETSMSCODE:// 获取验证码。
			Log.e("bind_phone", data);
			try {
				JSONObject obj = new JSONObject(data);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 0) {
					timeCount.start();
				} else {
					ToastUtils.makeShortText(this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_TONEXTCHECKPHONECODE:// 绑定手机号码接口
			Log.e("bind", data);
			try {
				JSONObject obj = new JSONObject(data);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 0) {
					// setMobile must come before starting the next screen, because
					// MainBindUserPasswordActivity reads the mobile from the same UserInfo
					// instance when it builds its view.
					info.setMobile(phone);
					startActivity(new Intent(UIUtils.getContext(),
							MainBindUserPasswordActivity.class));
				} else {
					ToastUtils.makeShortText(this, msg);
					// Returning here skips super.backSuccessHttp for a rejected bind; a rejected
					// code request and parse failures still reach it.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		super.backSuccessHttp(data, method);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks and the finish callback from updating views of a
		// destroyed screen.
		timeCount.cancel();
		super.onDestroy();
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and lets the user request a new code once the countdown ends.
			mTvTime.setText("获取验证码");
			mTvTime.setClickable(true);
			mTvTime.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mTvTime.setClickable(false);
			mTvTime.setEnabled(false);
			// Each tick disables the button again, and integer division truncates the seconds: 59
			// 999 ms left shows 59 seconds.
			mTvTime.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
