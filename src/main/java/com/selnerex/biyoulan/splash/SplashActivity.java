/*
 * Decides where the app starts. A first launch goes to the guide screen, a later launch without
 * network goes straight to the main or login screen, and a later launch with network asks the
 * server for the current ad. The ad reply decides between three outcomes: show an image already on
 * disk through AdImageActivity, download a new one and move on once the download ends, or skip the
 * ad. Separately, a stored token is checked with the server, and the user is logged out when the
 * reply marks it. Both replies arrive through backSuccessHttp and backFailureHttp, keyed by the
 * request constants.
 */
package com.selnerex.biyoulan.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.ADBean;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.login.NewLoginActivity;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.SpUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**启动页
 * 
 */
public class SplashActivity extends BaseActivity{
	private boolean mIs_first;
	private Intent intent;
	/**
	 * The ad URL and colse_time from the latest reply are kept as fields so the delayed runnable
	 * can read them.
	 */
	private String adImageUrl;//广告图片
	private String mAdTime;//广告多长时间
	/**
	 * Holds the last ad URL and duration saved before a download, so a later launch can fall back
	 * to that image.
	 */
	private SharedPreferences mAdSP;//广告
	private String path;
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		MobclickAgent.enableEncrypt(true);
		init();
	}

	/** 初始化 */
	private void init() {
		isHasVirtualMenu();
		info = UserInfo.instance(getApplicationContext());
		String token = info.getToken();
		SpUtil sharedPreferenceUtil = SpUtil.init(this, "account_info", Context.MODE_APPEND);
		mAdSP = this.getSharedPreferences("ad_image", Context.MODE_PRIVATE);
		// The token check runs alongside the flow below; navigation never waits for its reply.
		if (!StringUtil.isEmpty(token) && StringUtil.isNetworkConnected(this)) {
			requestNetGetTokenStatus(token);
		}
		
		// A missing is_first key counts as a first launch. Only a stored false leads to the ad
		// request, or to the main or login screen when offline.
		if (sharedPreferenceUtil.contains("is_first")) {
			mIs_first = sharedPreferenceUtil
					.getBoolean("is_first");
			if (mIs_first == true) {
				intent = new Intent(this, GuideUIActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			} else { // 开启过获取广告图片
				if(StringUtil.isNetworkConnected(this)){
					getADInterface();
				} else { //无网进入首页
					if(info.isLogin()){
						toMainActivity();
					} else {
						startActivity(new Intent(getApplicationContext(), NewLoginActivity.class));
						this.finish();
					}
				}
			}
		} else { // 第一次开启提示开启页面
			intent = new Intent(this, GuideUIActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}

	/**
	 * 获取广告图片
	 */
	private void getADInterface() {
		String url = "https://api.example/index.php?g=api&m=ad&a=index";
		final Map<String, String> map = new HashMap<>();
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, SplashActivity.this, HttpStaticApi.HTTP_GETADIMAGE);
	}
	
	/**
	 * 获取token状态
	 */
	private void requestNetGetTokenStatus(String token) {
		String url = "https://api.example/index.php?g=api&m=user&a=maintain";
		final Map<String, String> map = new HashMap<>();
		map.put("token", token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, SplashActivity.this, HttpStaticApi.HTTP_GETTOKENSTATUS);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETTOKENSTATUS: // token状态
			Log.e("token_status", data);
			try {
				JSONObject obj = new JSONObject(data);
				int status = obj.getInt("status");
				String tokenData = obj.optString("data");
				// Only status 0 together with data "1" logs the user out. Other replies and
				// unparsable JSON leave the session as it is.
				if (status == 0 && "1".equals(tokenData)) {
					UserInfo.logout(this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETADIMAGE: // 广告
			Log.e("ad",data);
			ADBean adBean = GsonUtil.json2Bean(data, ADBean.class);
			int status = adBean.getStatus();
			if (status == 0) {
				String mAdOpen = adBean.getData().getAdvertisement(); // 广告是否打开
				adImageUrl = adBean.getData().getAdvertisement_url(); // 找到最新广告url地址
				mAdTime = adBean.getData().getColse_time(); //广告时间
				// The previously saved ad URL defaults to the new one when none has been stored.
				String srcImageUrl = mAdSP.getString("image_url", adImageUrl);
				if(!StringUtil.isEmpty(adImageUrl)) {
					// A local file's existence is what marks an ad image as downloaded. The new
					// image wins over the saved one. Only an advertisement value of "2" opens the
					// ad page, after a 500 ms delay, showing whichever file was found.
					File newFile = new File(getLocalFilePath(adImageUrl));
					File srcFile = new File(getLocalFilePath(srcImageUrl));
					if (newFile.exists()) {
						if (mAdOpen.equals("2")) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									toAdImageActivity(adImageUrl, mAdTime);
								}
							}, 500);
						} else {
							toMainOrLogin();
						}
					} else if (srcFile.exists()){
						if (mAdOpen.equals("2")) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									toAdImageActivity(srcImageUrl, mAdTime);
								}
							}, 500);
						} else {
							toMainOrLogin();
						}
					} else {
						// With neither image on disk, the new URL and time are saved first so the
						// next launch can show this image; then the download starts, and
						// navigation waits for its callback.
						mAdSP.edit()
						.putString("image_url", adImageUrl)
						.putString("ad_time", mAdTime)
						.apply();
						downLoadImage(adImageUrl);
					}
				} else {
					// An empty ad URL, or a non-zero status below, skips the ad entirely.
					toMainOrLogin();
				}
			} else {
				toMainOrLogin();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 已登录跳转到主页面, 否则到登录页
	 */
	private void toMainOrLogin() {
		if(info.isLogin()){
			toMainActivity();
		} else {
			startActivity(new Intent(getApplicationContext(), NewLoginActivity.class));
			this.finish();
		}
	}
	/**
	 * 跳转到主页面
	 */
	private void toMainActivity() {
		intent = new Intent(this, NewMainActivity.class);
		startActivity(intent);
		this.finish(); // 关闭启动页
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_GETADIMAGE:
			// The ad request is sent only when is_first is stored as false, so here the app moves
			// on instead of staying on the splash screen. Other failures, including the token
			// check, are ignored.
			if(!mIs_first){
				toMainOrLogin();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initTopBar() {
	}
	
	private void downLoadImage(String mDownLoadUrl) {
        Map<String, String> maps = new HashMap<>();
        easeDownLoadImage(mDownLoadUrl, maps);
    }

    /**
     * Downloads only when the target file is absent. The callback moves on to the main or login
     * screen after both success and error. On error it first deletes any partial file, so the
     * existence check in backSuccessHttp will not take it for a finished image.
     */
    private void easeDownLoadImage(String mImageUrl,final Map<String,String> headers) {
        final String localFilePath = getLocalFilePath(mImageUrl);
        File file = new File(localFilePath);
        if (!file.exists()) {
	        EMCallBack callback = new EMCallBack(){
	            @Override
	            public void onSuccess() {
	            	toMainOrLogin();
	            }
	
	            @Override
	            public void onError(int i, String s) {
					File file = new File(localFilePath);
					if (file.exists() && file.isFile()) {
						if (file.delete()){
							LogUtil.d("delete");
						}
					}
					toMainOrLogin();
	            }
	
	            @Override
	            public void onProgress(int i, String s) {
	
	            }   
	        };
        	EMChatManager.getInstance().downloadFile(mImageUrl, localFilePath, headers, callback);
        }
    }
	
	/**
	 * 跳转到广告页面
	 */
	private void toAdImageActivity(String adImageUrl, String mAdTime) {
		// Passes the URL and time under the extra keys AdImageActivity reads.
		intent = new Intent(this, AdImageActivity.class);
		intent.putExtra("image_url", adImageUrl);
		intent.putExtra("ad_time", mAdTime);
		startActivity(intent);
		SplashActivity.this.finish(); // 关闭启动页
	}
	
	/**
	 * 获取本地图片的地址
	 */
	public String getLocalFilePath(String remoteUrl) {
		// Must match AdImageActivity.getLocalFilePath exactly, since that screen rebuilds the file
		// path from the same URL to load the image saved here.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path = Environment.getExternalStorageDirectory().getPath() + 
					"/jixiang/downloadimage";
			File file = new File(this.path);
			if (!file.exists()) {// 判断是否存在下载目录
				if (file.mkdirs()) {
					LogUtil.e("mkdirs");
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
	
	private void isHasVirtualMenu() {
		// A device missing either a hardware back key or a home key is treated as having on-screen
		// buttons, and the navigation bar is hidden through the window's system UI flags.
		boolean _hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean _hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

		if (_hasBackKey && _hasHomeKey) {
			LogUtil.e("没有虚拟按");
		} else{
			// 隐藏导航栏
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		}
	}
	
	/** 监听按钮事件  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the user cannot leave the splash screen with it.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/** 统计启动 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the push library's lifecycle hooks run here; analytics encryption is switched on in
		// onCreate.
		JPushInterface.onResume(this);
	}
	/** 停止启动统计 */
	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
}
