/*
 * Tests run the payment-password screens and the withdrawal against a Backend with one seller
 * signed in before each test. withdrawal() opens WithdrawalActivity and waits until the bound
 * account is shown. The withdrawal screen takes the available balance from the "sel_money"
 * preference that the wallet writes, so several tests seed it directly. Password tests use enter()
 * to fill either password screen, refusedWhenSignedOut() to check a refusal after the session
 * token is cleared, and saved() to read what the screen kept in the "shopwallet" preferences.
 */
package com.selnerex.biyoulan.geek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The payment password (SetAlipayPwd, ShopWalletFirst, InputAlipayPwdActivity), then the withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    private WithdrawalActivity withdrawal() {
        WithdrawalActivity a = open(WithdrawalActivity.class);
        // The account arrives asynchronously; without this wait a tap on next could run before the
        // screen knows which account to use.
        Backend.await(() -> text(a, R.id.tv_account).length() > 0);
        return a;
    }

    @Test
    public void sellerWithdrawsPartOfTheBalanceAndSeesItFall() throws Exception {
        // Built with its own controller so the wallet can later be paused and resumed to reload
        // its figures after the withdrawal.
        ActivityController<ShopWalletActivity> wallet = Robolectric.buildActivity(ShopWalletActivity.class,
                new Intent(app, ShopWalletActivity.class)).setup();
        // Waiting here also lets the wallet write the balance to "sel_money" before
        // WithdrawalActivity builds its hint from it.
        Backend.await(() -> text(wallet.get(), R.id.tv_could_mention).equals("￥ 1280.50"));
        WithdrawalActivity a = withdrawal();
        assertEquals("可提现金额1280.50元", ((EditText) a.findViewById(R.id.et_num)).getHint().toString());
        type(a, R.id.et_num, "280");
        click(a, R.id.btn_next);
        WithdrawalResultActivity result = open(started(WithdrawalResultActivity.class));
        // Worked case: 280 requested, a fee of 1.68, and 280 − 1.68 = 278.32 received; the account
        // shows its first three and last four digits.
        assertEquals("139****5678 280元 1.68元 （此手续费为支付宝平台扣除） 278.32元", text(result, R.id.et_account) + " "
                + text(result, R.id.tv_count) + " " + text(result, R.id.tv_num) + " " + text(result, R.id.tv_reality));
        click(result, R.id.btn_next);
        Backend.await(result::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The backend balance falls by exactly the amount: 1280.50 − 280 = 1000.50.
        assertEquals("1000.50", shop().get("balance").getAsString());
        // Pausing and resuming makes the wallet fetch again, so the fallen balance and the 280 now
        // in the cash field appear.
        wallet.pause().resume();
        Backend.await(() -> text(wallet.get(), R.id.tv_could_mention).equals("￥ 1000.50"));
        assertEquals("￥ 280.00", text(wallet.get(), R.id.tv_cash));
    }

    @Test
    public void amountMustBeWholeAtLeastOneAndWithinTheBalance() {
        // The cached balance is given with a thousands separator, which the screen must still
        // parse: 1281 is over it while 100 passes elsewhere.
        app.getSharedPreferences("sel_money", 0).edit().putString("sel_money", "1,280.50").commit();
        WithdrawalActivity a = withdrawal();
        // Zero, a leading zero, an empty field and an overlong number count as malformed; only an
        // amount above the balance gets the balance message.
        String[][] refused = {{"0", "请输入正确的金额"}, {"05", "请输入正确的金额"}, {"", "请输入正确的金额"}, {"1281", "您的余额不足"},
                {"99999999999", "请输入正确的金额"}};
        for (String[] r : refused) {
            type(a, R.id.et_num, r[0]);
            click(a, R.id.btn_next);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // With no cached balance every amount is treated as over the balance and no screen is
        // started.
        app.getSharedPreferences("sel_money", 0).edit().putString("sel_money", "").commit(); // the wallet did not load
        type(a, R.id.et_num, "100");
        click(a, R.id.btn_next);
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withdrawalGoesToTheAlipayAccountShownOnly() throws Exception {
        app.getSharedPreferences("sel_money", 0).edit().putString("sel_money", "1,280.50").commit();
        JsonArray accounts = shop().getAsJsonArray("accounts");
        shop().add("accounts", new JsonArray());
        WithdrawalActivity none = open(WithdrawalActivity.class);
        // Waits until the loading dialog closes, so the empty account list has been applied before
        // next is tapped.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(none, R.id.et_num, "100");
        click(none, R.id.btn_next);
        assertEquals("请先绑定支付宝账户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
        // The list becomes the type "1" entry first and the original Alipay entry second; the
        // screen must skip the first and pass on the Alipay entry's wall_id.
        accounts.add(accounts.get(0));
        accounts.set(0, new JsonParser().parse("{\"wall_id\": \"30\", \"type\": \"1\", \"account\": \"6222020000001234\"}"));
        shop().add("accounts", accounts); // a bank card first, then the Alipay account
        WithdrawalActivity a = withdrawal();
        assertEquals("139****5678", text(a, R.id.tv_account));
        type(a, R.id.et_num, "100");
        click(a, R.id.btn_next);
        assertEquals("31", started(WithdrawalResultActivity.class).getStringExtra("wall_id"));
    }

    @Test
    public void accountIsChangedToAnEmailOrMobileOnly() {
        WithdrawalActivity a = withdrawal();
        click(a, R.id.ll_change);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An account that is neither an email nor a mobile number is refused and its field
        // cleared, while the dialog stays open for the second try.
        EditText name = (EditText) dialog.findViewById(R.id.et_bindtb_name), account = (EditText) dialog.findViewById(R.id.et_bindtb_count);
        name.setText("李四");
        account.setText("lisi");
        dialog.findViewById(R.id.btn_bindbank_ok).performClick();
        assertEquals("请输入正确的支付宝账户", ShadowToast.getTextOfLatestToast());
        assertEquals("", account.getText().toString());
        name.setText("李四");
        account.setText("lisi@example.com");
        dialog.findViewById(R.id.btn_bindbank_ok).performClick();
        // The new account is shown masked as its first three characters, four asterisks and its
        // tail.
        Backend.await(() -> text(a, R.id.tv_account).equals("lis****ample.com"));
        assertEquals("支付宝账户修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("lisi@example.com", shop().getAsJsonArray("accounts").get(0).getAsJsonObject().get("account").getAsString());
    }

    /**
     * Null means the password screen stored nothing under "one".
     */
    private String saved() {
        return app.getSharedPreferences("shopwallet", 0).getString("one", null);
    }

    /** Enters p twice once the seller's session has ended: the stand-in refuses it, and nothing is kept. */
    private void refusedWhenSignedOut(Activity a, String p) {
        // Clearing the token in backend state makes the next request fail as signed out; it is put
        // back so later steps of the same test succeed.
        State.User me = State.get().userByMobile("13800000001");
        String token = me.token;
        me.token = null;
        enter(a, p, p);
        Backend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(saved());
        me.token = token;
    }

    /** Types the two passwords and confirms (SetAlipayPwd or ShopWalletFirst). */
    private static void enter(Activity a, String p1, String p2) {
        // SetAlipayPwd and ShopWalletFirst use different ids for the same two fields and button;
        // any activity that is not SetAlipayPwd gets ShopWalletFirst's ids.
        boolean set = a instanceof SetAlipayPwd;
        type(a, set ? R.id.et_pwd : R.id.et_shopwallet_one, p1);
        type(a, set ? R.id.et_pwd2 : R.id.et_shopwallet_two, p2);
        click(a, set ? R.id.tv_shopcommit : R.id.btn_shopwallet_ok);
    }

    @Test
    public void setPasswordChecksItThenOpensTheWithdrawal() {
        SetAlipayPwd a = open(SetAlipayPwd.class);
        // Checked in order: a five-character password fails on length, an empty second field on
        // emptiness, then differing entries on mismatch.
        String[][] refused = {{"12345", "12345", "密码最小长度为6位"}, {"123456", "", "密码不能为空!"}, {"123456", "654321", "密码不一致"}};
        for (String[] r : refused) {
            enter(a, r[0], r[1]);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        refusedWhenSignedOut(a, "123456");
        enter(a, "123456", "123456");
        started(WithdrawalActivity.class);
        assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", shop().get("pay_password").getAsString());
        // Setting a password changes the cached state to 2, the value that sends the wallet's
        // withdraw button to password entry.
        assertEquals(2, UserInfo.instance(app).sel_password);
        assertTrue(a.isFinishing());
        // Whatever the screen keeps locally must not contain the password in plain text.
        assertFalse(saved().contains("123456"));
        // The entry screen must then accept the password just set and open the withdrawal.
        InputAlipayPwdActivity input = open(InputAlipayPwdActivity.class);
        type(input, R.id.et_pwd, "123456");
        click(input, R.id.btn_ok);
        started(WithdrawalActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetThenAccepted() throws Exception {
        InputAlipayPwdActivity input = open(InputAlipayPwdActivity.class);
        type(input, R.id.et_pwd, "111111");
        click(input, R.id.btn_ok);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        click(input, R.id.tv_forget);
        ShopWalletFirst reset = open(started(ShopWalletFirst.class));
        enter(reset, "654321", "123456");
        // ShopWalletFirst reports a mismatch in an alert dialog, not in a toast as SetAlipayPwd
        // does.
        assertEquals("密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        refusedWhenSignedOut(reset, "654321");
        enter(reset, "654321", "654321");
        Backend.await(reset::isFinishing);
        assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", shop().get("pay_password").getAsString());
        // A reset leaves the cached state at 3, unlike the 2 stored by a first-time setting.
        assertEquals(3, UserInfo.instance(app).sel_password);
        assertFalse(saved().contains("654321"));
        // The entry screen opened before the reset is reused and now accepts the new password.
        type(input, R.id.et_pwd, "654321");
        click(input, R.id.btn_ok);
        started(WithdrawalActivity.class);
    }
}
