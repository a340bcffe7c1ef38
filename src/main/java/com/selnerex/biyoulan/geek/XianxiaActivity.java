/*
 * Shows the seller's contact details for self-delivery of one order and lets the seller confirm
 * that delivery. The order id comes from the launching Intent. onCreate binds the views first and
 * then posts the seller-info request, tagged 10004, whose reply fills the name and phone fields.
 * Tapping tv_coform posts the self-distribution request for the same order, tagged 105, and a
 * successful reply closes the screen. Each request sends the token from UserInfo together with
 * order_id.
 */
package com.selnerex.biyoulan.geek;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._ZipeihuoBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家自配送
 */
public class XianxiaActivity extends BaseActivity {
	private TextView tv_baseact_center;
	private TextView ib_baseact_back;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_coform;

	private _ZipeihuoBean bean;
	private UserInfo info;
	/**
	 * Read once in onCreate from the "order_id" extra and put unchanged into both request maps; it
	 * is null if the extra is absent.
	 */
	private String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianxia);
		order_id = getIntent().getStringExtra("order_id");
		// Must run before the request is sent so that tv_name and tv_phone are bound when the
		// reply is handled.
		initView();
		sellerLogisticsInterface();
	}

	public void initView() {
		tv_baseact_center = (TextView) findViewById(R.id.tv_baseact_center);
		ib_baseact_back = (TextView) findViewById(R.id.ib_baseact_back);

		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_phone= (TextView) findViewById(R.id.tv_phone);
		tv_coform= (TextView) findViewById(R.id.tv_coform);

		tv_coform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fahuoInterface();
			}
		});

		ib_baseact_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_baseact_center.setText("线下送达");
	}

	/**
	 * Annotated handler for the same back button as the listener set in initView; it also only
	 * calls finish.
	 */
	@OnClick(R.id.ib_baseact_back)
	void ib_baseact_back(View v){
		finish();
	}

	private void sellerLogisticsInterface() {
		 info=UserInfo.instance(this);
		showWaitDialog();
		String url="https://api.example/index.php?g=api&m=order&a=seller_info_logistics";
		Map<String,String> map=new HashMap<String,String>();
		map.put("token",info.getToken());
		map.put("order_id",order_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, 10004);
	}
	private void fahuoInterface() {
		info=UserInfo.instance(this);
		showWaitDialog();
		String url="https://api.example/index.php?g=api&m=order&a=self_distribution";
		Map<String,String> map=new HashMap<String,String>();
		map.put("token",info.getToken());
		map.put("order_id",order_id);

		// Tag 105 keeps this reply apart from the 10004 info reply in backSuccessHttp.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
				url, map, this, 105);
	}

	@Override
	public void backSuccessHttp(String result, int method) {
		super.backSuccessHttp(result, method);
		switch (method) {
			case 10004:
				Log.e(" 自配货信息",result);
				// Name and phone are read from the parsed data object; the body is not checked for
				// a status before the fields are used.
				bean = GsonUtil.json2Bean(result, _ZipeihuoBean.class);
				tv_name.setText(bean.getData().getSel_name());
				tv_phone.setText(bean.getData().getSel_mobile());
				break;
			case 105:
				Log.e(" 发货信息",result);
				// The screen closes on any successful reply to the confirmation, without looking
				// at the body.
				finish();
				break;
		}
	}

	@Override
	public void backFailureHttp(String result, int method) {
		super.backFailureHttp(result, method);
	}
}
