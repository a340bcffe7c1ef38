/*
 * Entry screen that shows a banner of three welcome images and offers three routes: sign in,
 * register, or continue as a guest. Each route closes this screen and then starts the next one.
 */
package com.selnerex.biyoulan.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.myview.GoodDetailBannerView;

import java.util.ArrayList;

public class NewLoginActivity extends BaseActivity {
	private GoodDetailBannerView lbs_llunbo;
    /**
     * Raw list holding drawable resource ids, filled by BannerDate before it is handed to the
     * banner view.
     */
    private ArrayList imageUrls;
	private TextView tv_login;
	private TextView tv_regist;
	private TextView tv_youke;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		initView();
	}
	
	private void initView() {
		lbs_llunbo = (GoodDetailBannerView) findViewById(R.id.lbs_alert_lunbo);
		imageUrls = new ArrayList();
		// Must run before setList so that the banner receives all three ids.
		BannerDate();
		lbs_llunbo.setList(imageUrls, 2);
		lbs_llunbo.setOnBannerItemClickListener(new GoodDetailBannerView.OnBannerItemClickListener() {

			@Override
			public void onClick(int position) {

			}
		});
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_youke = (TextView) findViewById(R.id.tv_youke);
		
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(), LoginActivity.class).putExtra("first", "first"));
			}
		});
		tv_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Setting the shared flag to true makes the later password screen send the
				// registration request instead of the password reset.
				LoginActivity.quickorfindpwd = true;
				startActivity(new Intent(getApplicationContext(), MainBindPhoneActivity.class).putExtra("first", "first"));
			}
		});
		tv_youke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
			}
		});
	}
	/**
	 * Adds the welcome images in display order, welcome1 through welcome3.
	 */
	private void BannerDate() {
		imageUrls.add(R.drawable.welcome1);
		imageUrls.add(R.drawable.welcome2);
		imageUrls.add(R.drawable.welcome3);
	}
	
}
