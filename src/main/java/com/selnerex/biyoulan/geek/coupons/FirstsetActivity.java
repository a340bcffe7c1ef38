/*
 * Lets the seller enter a shop name, shows the default shop address from the server, and asks for
 * confirmation in a popup before saving the name. initView binds the views and at once requests
 * the address, tagged 2034; data.address in the reply fills tv_address. Save requires a non-empty
 * name, hides the keyboard and opens a centred popup that shows the name and the address. Commit
 * posts the name, tagged 2016, and closes the popup, and a successful reply shows a toast. While
 * the popup is open the window is dimmed to half alpha, and it is restored on dismiss. Umeng's
 * onResume and onPause calls are paired for session timing.
 */
package com.selnerex.biyoulan.geek.coupons;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次设置店铺信息
 */
public class FirstsetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_baseact_center;
    private TextView ib_baseact_back;
    private LinearLayout ll_address;
    private TextView tv_address;
    private TextView tv_save;
    private UserInfo info;
    private LinearLayout ll_main;
    private EditText et_shopname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstset);
        initView();
    }

    private void initView() {
        tv_baseact_center = (TextView) findViewById(R.id.tv_baseact_center);
        tv_baseact_center.setText("设置店铺信息");
        ib_baseact_back = (TextView) findViewById(R.id.ib_baseact_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        et_shopname = (EditText) findViewById(R.id.et_shopname);

        ib_baseact_back.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Called last, so that tv_address is already bound when the address reply is handled.
        loadShopInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_baseact_back://返回
                finish();
                break;
            case R.id.tv_save://保存
                if (StringUtil.isEmpty(et_shopname.getText().toString())) {
                    ToastUtils.makeShortText(getApplicationContext(), "请输入店铺名称");
                    break;
                }
                // The keyboard is closed before the popup appears over the form.
                hideInputMethod(this);
                showPopupWindow(ll_main);
                break;

        }
    }

    public void showPopupWindow(View parent) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_coupons, null);

        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        TextView tv_addre = (TextView) layout.findViewById(R.id.tv_addre);
        TextView tv_cencle = (TextView) layout.findViewById(R.id.tv_cencle);
        TextView tv_commit = (TextView) layout.findViewById(R.id.tv_commit);

        // Copies the text as it stands, so the address line carries the prefix added in
        // backSuccessHttp, or is empty if the 2034 reply has not yet arrived.
        tv_addre.setText(tv_address.getText().toString());
        tv_name.setText(et_shopname.getText().toString());


        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED lets the inflated layout work out its natural size before the
        // popup wraps it.
        layout.measure(w, h);
        // The last argument makes the popup focusable, so it takes touches and the back key away
        // from the activity.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //popupWindow在弹窗的时候背景半透明
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        // Dims the whole activity window; onDismiss resets alpha to 1, and every way of closing
        // the popup, whether cancel, commit or an outside touch, passes through it.
        getWindow().setAttributes(lp);
        // A non-null background is what lets a PopupWindow close on an outside touch or the back
        // key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        tv_cencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save request goes out first; the dismiss that follows restores the window
                // alpha.
                saveShopInfo();
                popupWindow.dismiss();
            }
        });
    }


    private void loadShopInfo() {
        info = UserInfo.instance(this);
        showWaitDialog();
        String url = "https://api.example/index.php?g=api2&m=notice&a=set_shop_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.getToken());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
                url, map, this, 2034);
    }

    private void saveShopInfo() {
        info = UserInfo.instance(this);
        showWaitDialog();
        String url = "https://api.example/index.php?g=api2&m=notice&a=save_shop_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.getToken());
        // Only the name is sent; the displayed address is not part of the save request.
        map.put("shopname", et_shopname.getText().toString());
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this,
                url, map, this, 2016);
    }

    @Override
    public void backSuccessHttp(String result, int method) {
        super.backSuccessHttp(result, method);
        switch (method) {
            case 2016://店铺名称
                Log.e("店铺名称", result);
                // The toast is shown for any successful reply; the body is logged but not checked.
                ToastUtils.makeShortText(getApplicationContext(), "保存成功");

                break;
            case 2034://店铺地址
                Log.e("店铺地址", result);
                try {
                    // If the body is not JSON or has no "data.address", the JSONException is
                    // caught and tv_address keeps its previous text.
                    JSONObject jobj = new JSONObject(result);
                    JSONObject data = jobj.getJSONObject("data");
                    tv_address.setText("默认店铺地址：" + data.getString("address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void backFailureHttp(String result, int method) {
        super.backFailureHttp(result, method);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so Umeng can measure how long this page was shown.
        MobclickAgent.onPause(this);
    }

    /**
     * 隐藏虚拟输入法键盘
     */
    public void hideInputMethod(Activity activity) {
        View focusView = activity.getCurrentFocus();
        // Nothing is focused when no view holds focus, and then there is no keyboard to hide.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            try {
                // Errors from the input method service are caught and printed, so a failure here
                // never stops the popup from opening.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
