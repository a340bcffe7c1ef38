/*
 * Signs a user in with a phone number and password, or starts third-party authorization for
 * WeChat, QQ or Sina Weibo through ShareSDK. For a password login, the credentials are posted and
 * the reply arrives in back(). back() picks one of two parsers by the shape of the address field,
 * stores the profile in the shared UserInfo and sets the uid as the JPush alias. After that,
 * loginChat() signs in to the Easemob chat server with the stored mobile, then closes this screen
 * and opens NewMainActivity. Third-party callbacks are packed into Message objects and handled in
 * handleMessage().
 */
package com.selnerex.biyoulan.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.selnerex.biyoulan.MainActivity;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.application.MyApplication;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._UserCenterBean;
import com.selnerex.biyoulan.bean._UserCenterBeanNoAddress;
import com.selnerex.biyoulan.chat.ChatHelper;
import com.selnerex.biyoulan.home.geekcircle.GeekCircleActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @功能描述   登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener  {

	/**
	 * Trimmed credentials, captured only when the login button is pressed; LoginInterface() sends
	 * these fields, so they must be set before it runs.
	 */
	private String pwd;
	private String phone;
	private EditText mEtPhone;
	private EditText mEtPassword;
	private TextView mTvLogin;
	/**
	 * Set to true by the register link and to false by the forgot-password link just before
	 * MainBindPhoneActivity is started; being static, it holds one value for the whole process.
	 */
	public static boolean quickorfindpwd=true;
	private ScrollView scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login);
		// ShareSDK is initialized here, before any platform button can be clicked, because the
		// click handlers call ShareSDK.getPlatform().
		ShareSDK.initSDK(this);
		initView();
	}
	
	/**
	 * Value of the geekLogin extra; when it equals "0", a successful chat login also opens
	 * GeekCircleActivity with a loginRefresh extra.
	 */
	private String mGeekLogin;

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Both parsers write into this shared UserInfo, so it must be assigned before any login
		// reply can arrive.
		eUserInfo = UserInfo.instance(this);
		mGeekLogin = getIntent().getStringExtra("geekLogin");
		
		TextView mBack = (TextView) this.findViewById(R.id.ib_baseact_back);
		TextView title = (TextView) this.findViewById(R.id.tv_baseact_center);
		
		TextView registerNow = (TextView) this.findViewById(R.id.registerNow);
		TextView forgetPassword = (TextView) this.findViewById(R.id.forgetPassword);
		scrollview = (ScrollView) this.findViewById(R.id.scrollview);
		mTvLogin = (TextView) this.findViewById(R.id.tvLogin);
		mEtPassword = (EditText)this.findViewById(R.id.etPassword);
		mEtPhone = (EditText)this.findViewById(R.id.etPhone);
		
		TextView mSina = (TextView)this.findViewById(R.id.tvSina);
		TextView mQq = (TextView)this.findViewById(R.id.tvQQ);
		TextView mWeChat = (TextView)this.findViewById(R.id.tvWeChat);
		
		TextView third = (TextView)this.findViewById(R.id.third);
		
		title.setText("登录");
		third.setOnClickListener(this);
		mBack.setOnClickListener(this);
		registerNow.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mSina.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mWeChat.setOnClickListener(this);
		// The button starts disabled; the two text watchers below enable it only while both fields
		// hold non-blank text.
		mTvLogin.setEnabled(false);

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
				// Both lengths are re-read from the views on every change, so each watcher sees
				// the other field's current value; for example, phone "138" with an empty password
				// gives lengths 3 and 0, which keeps login disabled.
				lengthPhone = mEtPhone.getText().toString().trim().length();
				lengthCode = mEtPassword.getText().toString().trim().length();
				if (lengthCode > 0 && lengthPhone >0) {
					mTvLogin.setEnabled(true);
				}else {
					mTvLogin.setEnabled(false);
				}
				
			}

			
		});
		
		
		mEtPassword.addTextChangedListener(new TextWatcher() {
			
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
				lengthCode = mEtPassword.getText().toString().trim().length();
				if (lengthCode > 0 && lengthPhone >0) {
					mTvLogin.setEnabled(true);
				}else {
					mTvLogin.setEnabled(false);
				}
				
			}


		});

	}

	/**
	 * Posts username and password to the login endpoint; the reply is delivered to back() with
	 * request code HTTP_LOGIN, and the wait dialog stays up until back() or loginChat() dismisses
	 * it.
	 */
	private void LoginInterface() {
		showWaitDialog();
		String url = "https://shop.example/index.php?g=api&m=user&a=plogin";
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", phone);
		map.put("password", pwd);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,  HttpStaticApi.HTTP_LOGIN);
	}
	
	private int lengthPhone;
	/**
	 * Filled by whichever parser handled the login reply and used by loginChat() as the chat user
	 * name, so a parser must run before loginChat().
	 */
	private String mobile;
	private int lengthCode;
	private UserInfo eUserInfo;
	
	/**
	 * Handles a login reply whose address is a plain string, read through
	 * _UserCenterBeanNoAddress; it reads only the first element of data and saves the profile
	 * without any address details.
	 */
	protected void parseEmptyAddResult(String result) {
		_UserCenterBeanNoAddress emptyaddbean = GsonUtil.json2Bean(result, _UserCenterBeanNoAddress.class);
		_UserCenterBeanNoAddress.Data data = emptyaddbean.data.get(0);

		String uid = data.uid;
		String token = data.token;
		mobile = data.mobile;
		String nickrname = data.nickrname;
		String eGender = data.gender;
		String eType = data.type;
		String eHeadUrl = data.headportraits;
		String weixin = data.weixin;

		// Any type other than "1" is treated as having a shop block, and the code expects
		// data.shop to be present; for those accounts the seller id, name, shop name and numeric
		// password are copied.
		if (!"1".equals(eType)) {
			_UserCenterBeanNoAddress.Data.Shop shop = data.shop;
			String esel_name = shop.sel_name;
			String esel_shopname = shop.sel_shopName;
			String sel_id = shop.sel_id;
			int sel_password = shop.sel_password;

			eUserInfo.setSel_id(sel_id);
			eUserInfo.setSel_name(esel_name);
			eUserInfo.setSel_shopName(esel_shopname);
			eUserInfo.setSel_password(sel_password);
		}
		eUserInfo.setWeixin(weixin);
		eUserInfo.setUid(uid);
		eUserInfo.setGender(eGender);
		eUserInfo.setHeadportraits(eHeadUrl);
		eUserInfo.setToken(token);
		eUserInfo.setMobile(mobile);
		eUserInfo.setType(eType);
		eUserInfo.setNickrname(nickrname);

		// An empty address id is stored so that this profile carries no saved address.
		eUserInfo.setAddresid("");
		UserInfo.save(this);
		// The uid becomes the JPush alias, so pushes addressed to this user reach this device.
		JPushInterface.setAlias(getApplicationContext(), uid, null);

		LogUtil.e("uid", uid);
	}

	
	/**
	 * Handles a login reply whose address is an object; besides the profile and shop fields, it
	 * copies the address ids, recipient phone and consignee name, and expects data.address to be
	 * present.
	 */
	protected void parseJsonResult(String result) {
		_UserCenterBean bean = GsonUtil.json2Bean(result, _UserCenterBean.class);
		_UserCenterBean.Data data = bean.data.get(0);

		String uid = data.uid;
		String token = data.token;
		mobile = data.mobile;
		String nickrname = data.nickrname;
		String gender = data.gender;
		String type = data.type;
		String reg_time = data.reg_time;
		String headportraits = data.headportraits;
		String weixin = data.weixin;

		eUserInfo.setWeixin(weixin);
		if (!"1".equals(type)) {
			_UserCenterBean.Data.Shop shop = data.shop;
			String sel_id1 = shop.sel_id;
			eUserInfo.setSel_id(sel_id1);
			String sel_name = shop.sel_name;
			String sel_shopName = shop.sel_shopName;
			eUserInfo.setSel_name(sel_name);
			eUserInfo.setSel_shopName(sel_shopName);
			eUserInfo.setSel_password(shop.sel_password);
		}
		_UserCenterBean.Data.Address address = data.address;
		String address_str = address.address_str;
		String addresid = address.addresid;
		String shr_mobile = address.shr_mobile;
		String con_username = address.consignee_username;

		// The comma-separated address is joined back with no separator, so "A,B,C" is stored as
		// "ABC".
		String[] split = address_str.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < split.length; i++) {
			sb.append(split[i]);
		}

		eUserInfo.setProvinceId(address.province);
		eUserInfo.setCityId(address.city);
		eUserInfo.setAreaId(address.area);

		eUserInfo.setUid(uid);
		eUserInfo.setWeixin(weixin);
		eUserInfo.setGender(gender);
		eUserInfo.setMobile(mobile);
		eUserInfo.setType(type);
		eUserInfo.setNickrname(nickrname);
		eUserInfo.setReg_time(reg_time);
		eUserInfo.setHeadportraits(headportraits);
		eUserInfo.setToken(token);
		eUserInfo.setAddress_str(sb.toString());
		eUserInfo.setAddresid(addresid);
		eUserInfo.setShr_mobile(shr_mobile);
		eUserInfo.setCon_username(con_username);

		UserInfo.save(this);
		JPushInterface.setAlias(getApplicationContext(), uid, null);

		LogUtil.e("uid", uid);
	}
	/**
	 * Signs in to the chat server as the mobile set by the parser. On success it registers
	 * listeners, loads groups and conversations, pushes the nickname and opens the next screens.
	 * On failure it shows the server message in a toast.
	 */
	public  void loginChat(){
		//登录
		
		EMChatManager.getInstance().login(mobile, "123456", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				ChatHelper.getInstance().setCurrentUserName(mobile);
				ChatHelper.getInstance().registerGroupAndContactListener();//注册一个监听罗
				
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				
				// The chat nickname is taken from MyApplication.currentUserNick; a failed update
				// is only logged and does not stop the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MyApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					if (!LoginActivity.this.isFinishing()) {
						dismissDialog();
					}
					
					// When this screen was opened with logout=logout, MainActivity is started as
					// well.
					String logout = getIntent().getStringExtra("logout");
					if (!StringUtil.isEmpty(logout) && logout.equals("logout")) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
					
					if(!StringUtil.isEmpty(mGeekLogin)&&mGeekLogin.equals("0")){
						startActivity(new Intent(LoginActivity.this,
								GeekCircleActivity.class).putExtra("loginRefresh", "loginRefresh"));
					}
					
					// Whatever extras were present, this screen closes and NewMainActivity is
					// started last.
					finish();
					startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
				}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The error path switches to the UI thread before closing the dialog and showing
				// the localized failure text followed by the server message.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissDialog();
						ToastUtils.makeShortText(LoginActivity.this,
								getString(R.string.Login_failed) + message);
					}
				});
			}

		});
		
	}
	@Override
    public void back(String data, int code, int requestCode) {
        if (data == null) {// 网络错误: 已提示"请检查网络连接"
            super.back(data, code, requestCode);
            return;
        }
        switch (requestCode) {
            case HttpStaticApi.HTTP_LOGIN:  //用户手机登陆操作
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 0) {

						// The raw text decides the parser: a reply containing "address":"" (a
						// string value) goes to parseEmptyAddResult, while "address":{...} goes to
						// parseJsonResult.
						if (data.contains("\"address\":\"")) {
                            parseEmptyAddResult(data);

						} else {
							parseJsonResult(data);
						}
						
						// The chat login must follow the parse because it reads the mobile field
						// the parser just set; the wait dialog stays open until the chat callback
						// closes it.
						loginChat();
                    } else {
						// A non-zero status closes the dialog and shows the server's msg text.
						dismissDialog();
						ToastUtils.makeShortText(LoginActivity.this, msg);

					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }

    }
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_baseact_back://返回
			// When launched with first=first, going back opens NewLoginActivity instead of just
			// closing, the same rule as onKeyDown.
			if ("first".equals(getIntent().getStringExtra("first"))) {
				startActivity(new Intent(getApplicationContext(), NewLoginActivity.class));
				 finish();
			}else{
				finish();
			}
			break;
		case R.id.tvWeChat://微信
			Platform mPlatWeChat = ShareSDK.getPlatform(Wechat.NAME);
			// Only WeChat checks that its client is installed before authorizing; QQ and Sina call
			// authorize() directly.
			if (mPlatWeChat.isClientValid()) {
				mPlatWeChat.setPlatformActionListener(this);
				mPlatWeChat.authorize();// 授权拉客户端
			} else {
				ToastUtils.makeShortText(this, "请先安装微信");
			}
			break;
		case R.id.tvQQ://qq
			Platform mPlatQq = ShareSDK.getPlatform(QQ.NAME);
			mPlatQq.setPlatformActionListener(this);
			mPlatQq.authorize();// 授权拉客户端
			break;
		case R.id.tvSina://sina
			Platform mPlatSina = ShareSDK.getPlatform(SinaWeibo.NAME);
			mPlatSina.setPlatformActionListener(this);
			mPlatSina.authorize();// 授权拉客户端
			break;
		case R.id.tvLogin://手机号+密码登陆
			phone = mEtPhone.getText().toString().trim();
			pwd = mEtPassword.getText().toString().trim();
			// The fields are checked again at click time, each with its own toast, before the
			// request is sent.
			if (StringUtil.isEmpty(phone)) {
				ToastUtils.makeShortText(LoginActivity.this, "手机号码不能为空");
				return;
			}
			if (StringUtil.isEmpty(pwd)) {
				ToastUtils.makeShortText(LoginActivity.this, "密码不能为空");
				return;
			}
			LoginInterface();
			break;
		case R.id.registerNow :
			quickorfindpwd =true;
			startActivity(new Intent(this, MainBindPhoneActivity.class));
			break;
		case R.id.forgetPassword :
			quickorfindpwd =false;
			startActivity(new Intent(this, MainBindPhoneActivity.class));
			break;
		}

	}
	
	
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		
			// Copies the token, gender, icon, user id and name from the platform's stored data
			// into a Bundle and posts it as message 1, with the action code in arg2.
			PlatformDb platDB = plat.getDb();
			Bundle bundle = new Bundle();
			bundle.putString("token", platDB.getToken());
			bundle.putString("userGender", platDB.getUserGender());
			bundle.putString("userIcon", platDB.getUserIcon());
			bundle.putString("userId", platDB.getUserId());
			bundle.putString("userName", platDB.getUserName());

			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = action;
			msg.obj = bundle;
			UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Authorization failure is sent as message 2 carrying the Throwable.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancellation is sent as message 0, with the action in arg1 and the platform as the
		// payload.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only codes 0 (a long "cancel" toast) and 2 (a short "error" toast) have a case here; the
		// method always returns false.
		switch (msg.what) {
		case 0:
			ToastUtils.makeLongText(this, "取消");
			break;
		case 2:
			ToastUtils.makeShortText(this, "错误");
			break;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same first=first rule as the on-screen back control
		// and consumes the event by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("first".equals(getIntent().getStringExtra("first"))) {
				startActivity(new Intent(getApplicationContext(), NewLoginActivity.class));
			    finish();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	//定义 滑动到底部方法
	public static void scrollToBottom(final ScrollView scrollView) {
		// The scroll is posted rather than run directly, so it happens after work already queued
		// on this thread's looper, such as a pending layout; it must be called on a thread that
		// has a Looper.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
