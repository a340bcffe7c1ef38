/*
 * Lets the user change their WeChat ID, in the same way as the nickname editor. initView fills the
 * box from the shared UserInfo. Save trims the input, rejects empty text with a toast, and posts
 * it with the login token to the editinfo endpoint. backSuccessHttp handles the reply under
 * HTTP_EDITWEIXIN. On status 0 it copies the submitted value into UserInfo, saves it and finishes.
 * The wechatnum field links the click handler, the request map and the reply handler.
 */
package com.selnerex.biyoulan.personalcenter.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditWechatNumActivity extends BaseActivity {
    private TextView tv_wechatnum_cancle;
    private TextView tv_wechatnum_save;
    private EditText et_wechatnum;
    private String wechatnum;
    private UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editwechat);
        ViewUtils.inject(this);
        info = UserInfo.instance(this);
        initTopBar();
        initView();
    }

    private void initView() {
        String weixin = info.getWeixin();
        // The view ids here (tv_cancle, tv_shopcommit, et_shopcontent) differ from the field
        // names, so they must match those in activity_editwechat.
        tv_wechatnum_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_wechatnum_save = (TextView) findViewById(R.id.tv_shopcommit);
        et_wechatnum = (EditText) findViewById(R.id.et_shopcontent);
        if (!StringUtil.isEmpty(weixin)){
            et_wechatnum.setText(weixin);
            // Puts the cursor after the filled-in ID so new typing adds to the end.
            et_wechatnum.setSelection(weixin.length());
        }

        tv_wechatnum_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_wechatnum_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because both the request map and backSuccessHttp read it. Input
                // of only spaces trims to "" and is refused.
                wechatnum = et_wechatnum.getText().toString().trim();
                if ("".equals(wechatnum)){
                    ToastUtils.makeLongText(EditWechatNumActivity.this,"请输入微信号");
                    return;
                }else {
                    editWeixinInterface(wechatnum);
                }
            }
        });
        et_wechatnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

    }

    protected void editWeixinInterface(String wechatNum) {
        String url = "https://api.shop.example/index.php?g=api&m=user&a=editinfo";
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", info.getToken());
        // The map reads the wechatnum field, not the wechatNum parameter. When called from the
        // save handler, both hold the same trimmed text.
        map.put("weixin", wechatnum);
        // Request code HttpStaticApi.HTTP_EDITWEIXIN routes the reply to the matching case below.
        // Other codes fall through untouched.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_EDITWEIXIN);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        switch (method) {
            case HttpStaticApi.HTTP_EDITWEIXIN:
                Log.e("微信修改",data);
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    // Only status 0 updates the stored ID and closes the screen. Any other status,
                    // or JSON without an integer status, leaves the screen open.
                    if (status == 0){
                        info.setWeixin(wechatnum);
                        UserInfo.save(this);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void backFailureHttp(String data, int method) {
        dismissDialog();
        super.backFailureHttp(data, method);
    }

    @Override
    public void initTopBar() {

    }
}
