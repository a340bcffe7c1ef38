/*
 * Lets the user change their nickname. initView fills the edit box from the shared UserInfo. The
 * save button trims the text, rejects empty input with a toast, and posts the text with the login
 * token to the editinfo endpoint. The reply comes back to backSuccessHttp under the
 * HTTP_EDITNICKRNAME code. On status 0 the submitted value is written into UserInfo, saved, and
 * the screen closes. The nickname field is shared by the click handler and the reply handler, so
 * the stored value is whatever was last submitted.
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

public class EditNicknameActivity extends BaseActivity {
    private UserInfo info;
    private TextView tv_nickname_cancle;
    private TextView tv_nickname_save;
    private EditText et_nickname;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnickname);
        ViewUtils.inject(this);
        // UserInfo.instance must run before initView, because initView reads the current nickname
        // from info and the save request reads the token from it.
        info = UserInfo.instance(this);
        initTopBar();
        initView();
    }

    private void initView() {
        String nickrname = info.getNickrname();
        tv_nickname_cancle = (TextView) findViewById(R.id.tv_nickname_cancle);
        tv_nickname_save = (TextView) findViewById(R.id.tv_nickname_save);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        if (!StringUtil.isEmpty(nickrname)){
            et_nickname.setText(nickrname);
            // Puts the cursor after the filled-in text so typing adds to the end. For example, a
            // 5-character name puts it at index 5.
            et_nickname.setSelection(nickrname.length());
        }
        tv_nickname_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_nickname_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is kept in a field so backSuccessHttp can store exactly what
                // was sent. Because of the trim, input of only spaces counts as empty.
                nickname = et_nickname.getText().toString().trim();
                if ("".equals(nickname)){
                    ToastUtils.makeLongText(EditNicknameActivity.this,"请输入昵称");
                    return;
                }else {
                    editNickNameInterface(nickname);
                }
            }
        });
        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks the window to keep the soft keyboard visible once the box gains focus.
                    // Losing focus does not change the mode back.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

    }

    protected void editNickNameInterface(String nickname) {
        String url = "https://api.shop.example/index.php?g=api&m=user&a=editinfo";
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("token", info.getToken());
        map.put("nickrname", nickname);
        // Request code HttpStaticApi.HTTP_EDITNICKRNAME must match the case in backSuccessHttp, or the reply is ignored.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_EDITNICKRNAME);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        switch (method) {
            case HttpStaticApi.HTTP_EDITNICKRNAME:
                Log.e("昵称修改",data);
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    // Only status 0 saves and closes. Any other status, or a reply without an
                    // integer status, leaves the screen open with the dialog already dismissed.
                    if (status == 0){
                        info.setNickrname(nickname);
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
