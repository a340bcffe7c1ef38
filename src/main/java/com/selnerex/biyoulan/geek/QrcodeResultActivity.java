/*
 * Opens a screen titled "扫描结果" with a back button that closes it; the "msg" extra is only logged
 * and never shown.
 */
package com.selnerex.biyoulan.geek;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.utils.LogUtil;

public class QrcodeResultActivity  extends BaseActivity{

	private TextView ib_baseact_back;
	/**
	 * 标题
	 */
	private TextView tv_baseact_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_result);
		String msg = getIntent().getStringExtra("msg");
		LogUtil.e("msg", msg);
		tv_baseact_center = (TextView) findViewById(R.id.tv_baseact_center);
		tv_baseact_center.setText("扫描结果");
		ib_baseact_back = (TextView) findViewById(R.id.ib_baseact_back);
		ib_baseact_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
