/*
 * Verifies a phone number by SMS code before the user moves on to MainBindUserPasswordActivity.
 * The code button is enabled once the number has at least 11 characters; pressing it posts the
 * number along with the stored token. A successful send starts the 60-second TimeCount, which
 * keeps the button disabled and shows the remaining seconds. The bind button posts the number and
 * code, and a status of 0 stores the number in UserInfo and opens the next screen. Both replies
 * arrive in backSuccessHttp(), told apart by request code.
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

/**
 * 
 * @功能描述  微信 qq新浪第一次登陆 绑定手机界面
 */
public class MainBindPhoneActivity extends BaseActivity implements View.OnClickListener{


	private EditText mEtCode;
	private TextView mTvTime;
	private TextView mTvBind;
	private EditText mEtPhone;
	/**
	 * Set from the input on each click and read again when the bind reply arrives, so the number
	 * stored is the one that was submitted.
	 */
	private String phone;
	/**
	 * Shared between the two watchers: each one recomputes only its own field's length and reads
	 * the other's last stored value.
	 */
	private int lengthPhone;
	private int lengthCode;
	private UserInfo info;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_bind_phone);
		
		
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		info = UserInfo.instance(this);
		TextView mBack = (TextView) this.findViewById(R.id.ib_baseact_back);
		TextView title = (TextView) this.findViewById(R.id.tv_baseact_center);
		TextView mTvRight = (TextView) this.findViewById(R.id.tvRight);

		mTvBind = (TextView) this.findViewById(R.id.tvBind);
		mTvTime = (TextView) this.findViewById(R.id.tvTime);

		mEtCode = (EditText) this.findViewById(R.id.etCode);
		mEtPhone = (EditText) this.findViewById(R.id.etPhone);
		
		title.setText("绑定手机号码");
		//初始化
		mTvTime.setEnabled(false);
		mTvBind.setEnabled(false);
		
		
		//添加文本变化监听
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
				// Eleven characters unlock the code button; a 10-character input keeps it
				// disabled.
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
		
		// Total time is 60000 ms with a tick every 1000 ms; the one instance is restarted by
		// start() after each successful send.
		timeCount = new TimeCount(60000, 1000); 
		
		//点击事件监听
		mBack.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		mTvBind.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_baseact_back:
			// Both the back arrow and the right-hand control leave through BaseActivity's back().
			back();
			break;
		case R.id.tvRight:
			back();
			break;
		case R.id.tvTime:
			phone = mEtPhone.getText().toString().trim();
			getSMSCode(phone);
			break;
		case R.id.tvBind:
			phone = mEtPhone.getText().toString().trim();
			String code = mEtCode.getText().toString().trim();
			bindPhone(phone , code);
			break;
		}
	}
	/**
	 * 获取验证码
	 * @param phone
	 */
	private void getSMSCode(String phone) {
		showWaitDialog();
		String url = "https://shop.example/index.php?g=api&m=user&a=send_sms";
		Map<String,String> map = new HashMap<String,String>();
		// The send-SMS request carries the token already held in UserInfo along with the number.
		map.put("token", info.getToken());
		map.put("mobile", phone);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_GETSMSCODE);
	}
	/**
	 * 绑定手机号码
	 */
	private void bindPhone(String phone , String smscode){
		showWaitDialog();
		String url = "https://shop.example/index.php?g=api&m=user&a=checkphone";
		Map<String,String> map = new HashMap<String,String>();
		map.put("mobile", phone);
		map.put("smscode", smscode);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_TONEXTCHECKPHONECODE);
	}
	@Override
	public void backSuccessHttp(String data, int method) {
		switch (method) {
		case HttpStaticApi.HTTP_GETSMSCODE:
			Log.e("bind_phone", data);
			try {
				JSONObject object = new JSONObject(data);
				int status = object.getInt("status");
				String msg = object.getString("msg");
				// The countdown starts only when the server reports status 0; otherwise its msg is
				// shown and the button stays usable.
				if (status == 0) {
					timeCount.start();
				}else {
					ToastUtils.makeShortText(this, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case HttpStaticApi.HTTP_TONEXTCHECKPHONECODE:
			Log.e("bind", data);
			try {
				JSONObject object = new JSONObject(data);
				int status = object.getInt("status");
				String msg = object.getString("msg");
				if (status == 0) {
					// On success the submitted number is written into UserInfo before the password
					// screen opens.
					info.setMobile(phone);
					startActivity(new Intent(UIUtils.getContext(),MainBindUserPasswordActivity.class));
				}else {
					ToastUtils.makeShortText(this, msg);
					// A failed bind returns here, before super.backSuccessHttp(); the other paths,
					// including a JSON parse failure, still reach the super call.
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
		// Cancelling the timer stops further ticks from writing to this screen's views after it is
		// destroyed.
		timeCount.cancel();
		super.onDestroy();
	}
	
	/*定义一个倒计时的内部类*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			mTvTime.setText("获取验证码");
			// When the countdown ends, the button text is restored and the button becomes
			// clickable and enabled again.
			mTvTime.setClickable(true);
			mTvTime.setEnabled(true);
			
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			mTvTime.setClickable(false);
			mTvTime.setEnabled(false);
			// Whole seconds left are shown, so a tick with 59000 ms remaining displays "59秒".
			mTvTime.setText(millisUntilFinished /1000  +"秒");
		}
	}
}
