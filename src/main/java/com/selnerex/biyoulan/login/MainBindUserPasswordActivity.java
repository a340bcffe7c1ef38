/*
 * Lets the user choose an account password and submits it either as a password reset or as the
 * last step of registration, depending on the shared static flag LoginActivity.quickorfindpwd. The
 * phone number comes from the UserInfo singleton. The click handler validates both fields, and
 * registsetpwdInterface then posts the request, whose reply arrives in back keyed by its request
 * id. A successful registration stores the returned account data and tags the device for push. It
 * then signs into the chat service through loginChat before opening the main screen.
 */
package com.selnerex.biyoulan.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.selnerex.biyoulan.MainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.application.MyApplication;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._RegistOrChangePwdBean;
import com.selnerex.biyoulan.chat.ChatHelper;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBindUserPasswordActivity extends BaseActivity implements
		View.OnClickListener {


	private EditText mEtPwd;
	private EditText mEtEnsurePwd;
	private TextView mDone;
	/**
	 * Phone number read from UserInfo when the view is built; it is the number sent with the
	 * password request.
	 */
	private String strPhone;
	private String pwd;
	private String confirmPwd;
	private UserInfo info;
	private int passwordLength;
	private int ensurePasswordLength;
	/**
	 * Assigned only from the registration response in back, and loginChat signs into chat with it,
	 * so loginChat must run after that assignment.
	 */
	private String mobile;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_pwd);
		initView();
	}

	private void initView() {
		info = UserInfo.instance(this);
		strPhone = info.getMobile();
		TextView back = (TextView) findViewById(R.id.ib_baseact_back);
		TextView center = (TextView) findViewById(R.id.tv_baseact_center);
		mDone = (TextView) findViewById(R.id.btn_reg_done);
		mEtPwd = (EditText) findViewById(R.id.et_rigist_pwd);// 设置密码
		mEtEnsurePwd = (EditText) findViewById(R.id.et_rigist_confrimpwd);// 确认密码

		center.setText("设置账号密码");
		back.setOnClickListener(this);
		mDone.setOnClickListener(this);
		mDone.setEnabled(false);

		mEtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);// 输入框获取焦点时，输入法一直显示的效果
				}
			}
		});
		// 密码框
		mEtPwd.addTextChangedListener(new TextWatcher() {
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
				// Both watchers recompute both lengths from the fields themselves, so the Done
				// button reflects the two current values whichever field changed; input made only
				// of spaces counts as empty because of trim.
				passwordLength = mEtPwd.getText().toString().trim().length();
				ensurePasswordLength = mEtEnsurePwd.getText().toString().trim()
						.length();
				if (passwordLength > 0 && ensurePasswordLength > 0) {
					mDone.setEnabled(true);
				} else {
					mDone.setEnabled(false);
				}
			}
		});

		// 再次输入密码框
		mEtEnsurePwd.addTextChangedListener(new TextWatcher() {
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
				passwordLength = mEtPwd.getText().toString().trim().length();
				ensurePasswordLength = mEtEnsurePwd.getText().toString().trim()
						.length();
				if (passwordLength > 0 && ensurePasswordLength > 0) {
					mDone.setEnabled(true);
				} else {
					mDone.setEnabled(false);
				}
			}
		});
	}

	private void registsetpwdInterface() {
		showWaitDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", strPhone);
		map.put("password", pwd);
		map.put("npassword", confirmPwd);
		// The static flag picks the endpoint. False sends the reset request, answered under
		// HTTP_UPPWD, and true sends the registration, answered under HTTP_LOGINSETPWD; both carry
		// the same three fields.
		if (LoginActivity.quickorfindpwd == false) {// 忘记密码的接口
			AnsynHttpRequest
					.requestGetOrPost(
							AnsynHttpRequest.POST,
							this,
							"https://api.example/index.php?g=api&m=user&a=uppassword",
							map, this, HttpStaticApi.HTTP_UPPWD);
		} else if (LoginActivity.quickorfindpwd == true) {// 第一次使用
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
					"https://api.example/index.php?g=api&m=user&a=reg", map, this,
					HttpStaticApi.HTTP_LOGINSETPWD);
		}
	}
	
	public void loginChat(){
		// On success the chat helper is given the current user and its listeners are registered
		// before groups and conversations are loaded; then the wait dialog opened by
		// registsetpwdInterface is closed and the main screen replaces this one.
		EMChatManager.getInstance().login(mobile, "123456", new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				ChatHelper.getInstance().setCurrentUserName(mobile);
				// 注册群组和联系人监听
				ChatHelper.getInstance().registerGroupAndContactListener();

				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// The dialog is dismissed only while the activity is not already finishing.
				if (!isFinishing())
					dismissDialog();
				Intent intent = new Intent(MainBindUserPasswordActivity.this,
						MainActivity.class);//发送到主界面
				startActivity(intent);
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(final int code, final String message) {
				// The error path switches to the UI thread before closing the dialog and showing
				// the failure text with the service's message appended.
				MainBindUserPasswordActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						dismissDialog();
						ToastUtils.makeShortText(MainBindUserPasswordActivity.this,
								getString(R.string.Login_failed) + message);
					}
				});
			}
		});
		
	}

	@Override
	public void back(String data, int code, int method) {
		// A null body is handed to the base class and none of the branches below run.
		if (data == null) {// 网络错误: 已提示"请检查网络连接"
			super.back(data, code, method);
			return;
		}
		switch (method) {
		case HttpStaticApi.HTTP_UPPWD:// 重置密码成功后.
			Log.e("密码重置成功=", data);
			try {
				JSONObject obj = new JSONObject(data);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				ToastUtils.ShowToast(this, msg);
				// The server's msg is shown whatever the status; only status 0 sets the flag to
				// true and opens the login screen so the user can sign in with the new password.
				if (status == 0) {
					LoginActivity.quickorfindpwd = true;
					// 服务器重置密码成功后.跳转到登陆页面重新登录
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case HttpStaticApi.HTTP_LOGINSETPWD:// 第一次注册成功后。登录，还有跳转页面
			// 响应中含有token，不写入日志
			Log.e("注册成功=", "response received");
			try {
				// Here the status is read as a string, and only "0" goes on to full parsing into
				// the bean.
				Bundle bundle = ParserUtil.parserStateMessage(data);
				String status = bundle.getString("status");
				String msg = bundle.getString("msg");
				if (status.equals("0")) {
					_RegistOrChangePwdBean regBean = GsonUtil.json2Bean(data,
							_RegistOrChangePwdBean.class);
					// Only the first entry of the data list is used. Its fields are copied into
					// UserInfo and persisted by UserInfo.save before the push alias is set to the
					// uid and the chat login starts.
					_RegistOrChangePwdBean.Data regData = regBean.data.get(0);
					String token = regData.token;
					mobile = regData.mobile;
					String nickrname = regData.nickrname;
					String uid = regData.uid;
					info.setToken(token);
					info.setMobile(mobile);
					info.setNickrname(nickrname);
					info.setUid(uid);
					info.setType(regData.type);
					UserInfo.save(this);
					JPushInterface.setAlias(getApplicationContext(), uid, null);// 注册设备号
					
					loginChat();
				} else {
					dismissDialog();
					ToastUtils.makeShortText(this, msg);
				}
			} catch (JSONException e) {
				// A parse failure still closes the wait dialog so the screen is not left blocked.
				e.printStackTrace();
				dismissDialog();
			}
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_baseact_back:
			back();
			break;
		case R.id.btn_reg_done:// 判断密码.验证接口
			pwd = mEtPwd.getText().toString().trim();
			confirmPwd = mEtEnsurePwd.getText().toString().trim();
			// Checks run in order: empty, then mismatch, then length. For example "abc12" in both
			// fields passes the first two checks and fails the length check with 5 characters,
			// while "abc123" in both fields sends the request.
			if (pwd.isEmpty() || confirmPwd.isEmpty() || ("").equals(pwd)
					|| ("").equals(confirmPwd)) {
				ToastUtils.makeShortText(this, "密码不能为空");
			} else if (!pwd.equals(confirmPwd)) {
				ToastUtils.makeShortText(this, "密码不一致");
			} else if (pwd.length() >= 6 && confirmPwd.length() >= 6) {
				registsetpwdInterface();
			} else {
				ToastUtils.makeShortText(this, "密码长度不得少于6位");
			}
			break;
		}
	}

}
