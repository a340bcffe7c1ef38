/*
 * Checks the typed payment password against the salted hash stored under key "one" of the
 * "shopwallet" preferences. On a match it opens WithdrawalActivity and closes itself. onClick
 * reads the stored value and hands it to hash, which reuses the stored salt so the same password
 * yields the same string. A mismatch or empty input only shows a toast, and the forgotten-password
 * link opens ShopWalletFirst.
 */
package com.selnerex.biyoulan.geek;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 输入支付密码: the payment password set in SetAlipayPwd or ShopWalletFirst (prefs "shopwallet", key "one",
 * kept as {@link #hash}) opens the withdrawal.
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
                // Trimmed before the empty check, so input of only spaces counts as empty.
                String pwd = et_pwd.getText().toString().trim();
                // An empty default means no saved password: hash then draws a fresh random salt,
                // so its result can't equal "" and every entry is refused as wrong.
                String saved = getSharedPreferences("shopwallet", MODE_PRIVATE).getString("one", "");
                if (pwd.isEmpty()) {
                    ToastUtils.makeShortText(this, "请输入支付密码");
                } else if (!hash(pwd, saved).equals(saved)) {
                    ToastUtils.makeShortText(this, "支付密码错误");
                } else {
                    startActivity(new Intent(this, WithdrawalActivity.class));
                    // Finishing after starting withdrawal keeps this screen out of the back stack.
                    finish();
                }
                break;
        }
    }

    /** Base64 salt ":" Base64 PBKDF2 hash of pwd, with the salt of saved, or a new one if saved has none. */
    static String hash(String pwd, String saved) {
        // A stored "salt:hash" splits into two parts and its salt is reused; any other shape, e.g.
        // "" which splits into one part, gets 16 new random bytes.
        String[] parts = saved.split(":");
        byte[] salt = new byte[16];
        if (parts.length == 2) salt = Base64.decode(parts[0], Base64.NO_WRAP); else new SecureRandom().nextBytes(salt);
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 bytes; the same
            // pwd and salt always give the same bytes, which is what lets the equals check in
            // onClick match.
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(h, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
