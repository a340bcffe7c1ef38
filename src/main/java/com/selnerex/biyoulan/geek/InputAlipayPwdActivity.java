package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.utils.ToastUtils;

/**
 * 输入支付密码: the payment password set in SetAlipayPwd or ShopWalletFirst (prefs "shopwallet", key "one")
 * opens the withdrawal.
 */
public class InputAlipayPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_alipay_pwd);
        ((TextView) findViewById(R.id.tv_baseact_center)).setText("输入支付密码");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.ib_baseact_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_baseact_back:
                finish();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ShopWalletFirst.class));
                break;
            case R.id.btn_ok:
                String pwd = et_pwd.getText().toString().trim();
                String saved = getSharedPreferences("shopwallet", MODE_PRIVATE).getString("one", "");
                if (pwd.isEmpty()) {
                    ToastUtils.makeShortText(this, "请输入支付密码");
                } else if (!pwd.equals(saved)) {
                    ToastUtils.makeShortText(this, "支付密码错误");
                } else {
                    startActivity(new Intent(this, WithdrawalActivity.class));
                    finish();
                }
                break;
        }
    }
}
