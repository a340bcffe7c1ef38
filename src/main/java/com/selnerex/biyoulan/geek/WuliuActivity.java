/*
 * Records shipment of an order by sending the courier company and tracking number. The order id
 * arrives as an Intent extra. The company comes back from WuliuListActivity through
 * onActivityResult, which stores its id for the request. The confirm button posts the token, order
 * id, company id and tracking number, and the screen closes once a success reply arrives.
 */
package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class WuliuActivity extends BaseActivity{	
	/**
	 * Courier company id returned by the picker; it stays null until a company is chosen.
	 */
	private String id;
	private String order_id;
	private TextView tv_baseact_center;
 	private TextView ib_baseact_back;
	private TextView tv_compeny;
	private EditText ed_number;
	private TextView tv_coform;
	
	private UserInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuliu);
		order_id = getIntent().getStringExtra("order_id");
		initView();
	}
	
	public void initView() {
		tv_baseact_center = (TextView) findViewById(R.id.tv_baseact_center);
		ib_baseact_back = (TextView) findViewById(R.id.ib_baseact_back);
		tv_compeny = (TextView) findViewById(R.id.tv_compeny);
		ed_number = (EditText) findViewById(R.id.ed_number);
		tv_coform = (TextView) findViewById(R.id.tv_coform);
		tv_coform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label still reading its placeholder text means no company has been picked. A
				// tracking number is also required before anything is sent.
				if (!tv_compeny.getText().toString().equals("请选择快递公司")&&!StringUtil.isEmpty(ed_number.getText().toString())) {
					logisticsDeliveryInterface();
				}else {
					ToastUtils.makeShortText(getApplicationContext(), "快递公司或快递单号不能为空");
				}
			}
		});
		tv_compeny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(WuliuActivity.this, WuliuListActivity.class);
				// Request code 0 is what onActivityResult matches to read the chosen company.
				startActivityForResult(mIntent, 0);
			}
		});
		ib_baseact_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_baseact_center.setText("物流配送");
		
	}

	@OnClick(R.id.ib_baseact_back)
	void ib_baseact_back(View view){
		finish();
	}
	
	 /**
	 *请求网络 
	 */
	private void logisticsDeliveryInterface(){
		info = UserInfo.instance(this);
		String url="https://shop.example/index.php?g=api&m=order&a=logistics_delivery";
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", info.getToken());
		map.put("order_id", order_id);
		map.put("id", id);
		LogUtil.e("id",id);
		map.put("logic_number", ed_number.getText().toString());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, WuliuActivity.this, url, map, this, 10004);
	}
	 	     
	 	@Override
	 	public void backSuccessHttp(String backInfo, int methodFlag) {
	 		super.backSuccessHttp(backInfo, methodFlag);
	 		switch (methodFlag) {
	 		// Any success reply for this request closes the screen; the response body is only
	 		// logged, not checked.
	 		case 10004:
	 			Log.e(" 发货",backInfo);
				finish();
	 			break;
	 		}
	 	}

	@Override
	public void backFailureHttp(String backInfo, int methodFlag) {
		super.backFailureHttp(backInfo, methodFlag);
	}
	
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  switch (requestCode) {
		case 0:
			// The result code is not checked; only a null Intent, as when the picker closes
			// without a selection, leaves the label and id unchanged.
			if (data != null) {
				String name = data.getStringExtra("name");
				id = data.getStringExtra("id");
				tv_compeny.setText(name);
				// The darker grey replaces the placeholder look to show that a company has been
				// selected.
				tv_compeny.setTextColor(Color.parseColor("#666666"));
			}
			break;

		default:
			break;
		}
	  }
	
}
