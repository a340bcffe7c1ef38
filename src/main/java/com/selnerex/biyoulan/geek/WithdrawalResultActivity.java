/*
 * Confirms a withdrawal whose amount and fee were already worked out by WithdrawalActivity. Every
 * value shown comes from Intent extras. The button posts the token, type "2", the amount and the
 * wallet id to the withdraw endpoint through the shared async helper. A status of "0" closes the
 * screen; any other status leaves it open with the server message.
 */
package com.selnerex.biyoulan.geek;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._AlipayResultBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WithdrawalResultActivity extends BaseActivity{
	@ViewInject(R.id.ib_baseact_back)
	TextView ib_baseact_back;
	@ViewInject(R.id.tv_baseact_center)
	TextView tv_baseact_center;
	private TextView et_account;
	private TextView tv_count;
	private TextView tv_num;
	private TextView tv_time;
	private Button btn_next;
	private TextView tv_reality;
	/**
	 * Kept in fields because withdrawInterface needs them after initView has run.
	 */
	private String money;
	private String wall_id;
	_AlipayResultBean bean;
	UserInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawalresult);
		ViewUtils.inject(this);
		initTopBar();
		initView();
	}
	
	private void initView() {
		wall_id = getIntent().getStringExtra("wall_id");
		money = getIntent().getStringExtra("money");
		String fee = getIntent().getStringExtra("fee");
		String time = getIntent().getStringExtra("time");
		String account = getIntent().getStringExtra("account");
		// The net amount after the fee is shown in tv_reality.
		String reality = getIntent().getStringExtra("wallet_money");
		
		et_account = (TextView) findViewById(R.id.et_account);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_reality = (TextView) findViewById(R.id.tv_reality);
		
		et_account.setText(account);
		tv_count.setText(money+"元");
		tv_time.setText(time);
		// The fee is displayed as given, with a note that the Alipay platform deducts it.
		tv_num.setText(fee +"元 （此手续费为支付宝平台扣除）");
		tv_reality.setText(reality+"元");
		
		ib_baseact_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WithdrawalResultActivity.this.withdrawInterface();
			}
		});
	}
	@Override
	public void initTopBar() {
		tv_baseact_center.setText("提现结果");
		
	}
	
	 /**
	 *请求网络 
	 */
	private void withdrawInterface(){
		info = UserInfo.instance(this);
		showWaitDialog();
		btn_next.setFocusable(false);
		String url="https://shop.example/index.php?g=api&m=seller&a=withdraw";
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", info.getToken());
		// Type "2" matches the card type that WithdrawalActivity chooses as the Alipay account.
		map.put("type", "2");
		map.put("money", money);
		map.put("wall_id", wall_id);
		// Request code 10004 routes the reply to backSuccessHttp below.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, WithdrawalResultActivity.this, url, map, this, 10004);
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
				// On success the server message is shown and the screen closes, returning the user
				// past the closed amount form.
				if (status.equals("0")) {
					ToastUtils.makeShortText(this, msg);
					finish();
				}else {
					// On failure the screen stays open, so the user can press the button again and
					// resend the same request.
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
	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
