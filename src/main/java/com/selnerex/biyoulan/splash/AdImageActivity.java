/*
 * Shows a downloaded ad image full screen with a seconds countdown, then opens the main screen if
 * the user is logged in, or the login screen if not. The image URL and the duration arrive as
 * intent extras. The URL is mapped to a local file by the same rule SplashActivity uses when it
 * downloads the image, so the two path methods must stay identical. A tap on the ad, the skip
 * label, the back key or the end of the timer each end the countdown and run the same logged-in
 * check.
 */
package com.selnerex.biyoulan.splash;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.PathUtil;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.login.NewLoginActivity;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**广告页面
 * 
 */
public class AdImageActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTime;
	/**
	 * Kept as a field so the click and back-key handlers can cancel it; a running timer would
	 * otherwise still call onFinish after the user has moved on.
	 */
	private TimeCount timeCount;
	private String path;
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adimage);
		info = UserInfo.instance(getApplicationContext());
		initViewAndData();
	}

	private void initViewAndData() {
		String imageUrl = getIntent().getStringExtra("image_url");
		String adTime = getIntent().getStringExtra("ad_time");
		
		LinearLayout fl_ad = (LinearLayout) findViewById(R.id.fl_ad);
		TextView tvSkipAd = (TextView) findViewById(R.id.tv_skipad);
		tvTime = (TextView) findViewById(R.id.tv_timecountdown);
		
		String imgPath = getLocalFilePath(imageUrl);
		// If the file is missing or cannot be decoded, createFromPath returns null and the layout
		// shows no image.
		fl_ad.setBackground(Drawable.createFromPath(imgPath));
		
		// A missing or empty duration falls back to 3 seconds. A non-numeric value makes
		// Integer.valueOf throw.
		if(StringUtil.isEmpty(adTime)){
			adTime = "3";
		}
		Integer intAdTime = Integer.valueOf(adTime);
		
		timeCount = new TimeCount(intAdTime*1000, 1000);
		timeCount.start();
		
		fl_ad.setOnClickListener(this);
		tvSkipAd.setOnClickListener(this);
	}
	
	/**
	 * 获取本地图片的地址
	 */
	public String getLocalFilePath(String remoteUrl) {
		// The download folder is created on demand, and path is reassigned only while external
		// storage is mounted. A URL with a slash keeps its last segment inside that folder. One
		// without a slash goes into the chat library's image folder. A name without a known image
		// extension gains ".png": ".../ad1.jpg" stays ad1.jpg, while ".../ad2" becomes ad2.png.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getExternalStorageDirectory().getPath() + 
					"/jixiang/downloadimage";
			File file = new File(this.path);
			if (!file.exists()) {// 判断是否存在下载目录
				if (file.mkdirs()) {
					LogUtil.d("mkdirs");
				}
			}
		} 
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath = path + "/" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
		}
		if (!(localPath.endsWith(".png") || localPath.endsWith(".jpg") || localPath.endsWith(".gif") || localPath.endsWith(".jpeg"))) {
			localPath += ".png";
		} 
		return localPath;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_ad: // 广告页面
			timeCount.cancel();
			if(info.isLogin()){
				toMainActivity();
			} else {
				startActivity(new Intent(getApplicationContext(),NewLoginActivity.class));
				finish();
			}
			break;
		case R.id.tv_skipad: 
			timeCount.cancel();
			if(info.isLogin()){
				toMainActivity();
			} else {
				startActivity(new Intent(getApplicationContext(),NewLoginActivity.class));
				finish();
			}
			break;
		}
	}
	
	/**计时器*/
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override // 当计时结束时
		public void onFinish() {
			if(info.isLogin()){
				toMainActivity();
			} else {
				startActivity(new Intent(getApplicationContext(),NewLoginActivity.class));
				finish();
			}
		}

		@Override // 在计时的过程中
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2990 ms remaining shows "2".
			tvTime.setText(""+millisUntilFinished/1000);
		}
		
	}
	
	/**
	 * 跳转到主页面
	 */
	private void toMainActivity() {
		Intent intent = new Intent(this, NewMainActivity.class);
		startActivity(intent);
		this.finish(); // 关闭启动页
	}
	
	/** 统计启动 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/** 停止启动统计 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/** 监听按钮事件  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		timeCount.cancel();
		timeCount.onFinish(); // the same login check as when the ad runs out
		return super.onKeyDown(keyCode, event);
	}
	
}
