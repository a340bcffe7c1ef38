/*
 * Robolectric tests drive the shop wallet screen and its statement page against a Backend that
 * each test starts with one seller signed in, reading or editing the backend's shop record through
 * shop() to set up each case. wallet() opens the wallet and waits for the withdrawable amount, so
 * later checks see fetched figures rather than layout defaults. The tests check the shown amounts,
 * the balance cached in shared preferences, the screen each tap starts, and how the statement web
 * view's URL follows the chosen filter.
 */
package com.selnerex.biyoulan.geek;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.http.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and its statement page (PaymentdetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShopWalletActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /**
     * Waits on the withdrawable field because it is filled only after the wallet request returns;
     * reading the other amount fields earlier would see empty values.
     */
    private static ShopWalletActivity wallet() {
        ShopWalletActivity a = open(ShopWalletActivity.class);
        Backend.await(() -> text(a, R.id.tv_could_mention).equals("￥ 1280.50"));
        return a;
    }

    @Test
    public void walletShowsSixAmountsAndOpensItsPages() {
        ShopWalletActivity a = wallet();
        // Ids pair by index with the amounts on the next line; the sixth figure, the withdrawable
        // amount, was already checked in wallet().
        int[] ids = {R.id.tv_frost, R.id.tv_hascash, R.id.tv_guarantee, R.id.tv_cash, R.id.tv_yufukuan};
        String[] amounts = {"￥ 1780.50", "￥ 300.00", "￥ 500.00", "￥ 0.00", "￥ 200.00"};
        for (int i = 0; i < ids.length; i++) assertEquals(amounts[i], text(a, ids[i]));
        // The wallet caches the withdrawable amount without the currency prefix under "sel_money";
        // WithdrawalActivity reads the same key for its balance.
        assertEquals("1280.50", app.getSharedPreferences("sel_money", 0).getString("sel_money", ""));
        click(a, R.id.tv_helppage);
        started(PaymentdetailActivity.class);
        click(a, R.id.ll_help);
        started(HelpPageActivity.class);
        click(a, R.id.tv_toyufukuan);
        assertEquals("http://shop.example/advance/recharge.html", started(ActivityGoToHanshu.class).getStringExtra("url"));
        click(a, R.id.tv_yufukuan);
        assertEquals("http://shop.example/advance/detail.html", started(ActivityGoToHanshu.class).getStringExtra("url"));
    }

    @Test
    public void prepaymentIsClosedUnlessTheShopHasIt() {
        // Edited before wallet() opens the screen, so the loaded record already has prepayment
        // off; the tap then shows a toast and starts nothing.
        shop().addProperty("is_advance", "0");
        click(wallet(), R.id.tv_yufukuan);
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withdrawBindsAnAccountSetsAPasswordOrAsksForIt() {
        ShopWalletActivity a = wallet();
        // The real account list is kept so it can be put back after the empty case has been
        // checked.
        JsonArray accounts = shop().getAsJsonArray("accounts");
        shop().add("accounts", new JsonArray());
        click(a, R.id.tv_sw_getcash);
        started(BindAlipayActivity.class);
        shop().add("accounts", accounts);
        UserInfo.instance(app).setSel_password(1); // the login said: no payment password yet
        click(a, R.id.tv_sw_getcash);
        started(SetAlipayPwd.class);
        // A value of 2 routes the withdraw button to password entry; WithdrawalActivityTest shows
        // 2 is what saving a new password stores.
        UserInfo.instance(app).setSel_password(2);
        click(a, R.id.tv_sw_getcash);
        started(InputAlipayPwdActivity.class);
    }

    @Test
    public void statementPageIsFilteredByTheChosenKind() {
        PaymentdetailActivity a;
        synchronized (State.get()) { // the stand-in holds the kinds back
            a = open(PaymentdetailActivity.class);
            click(a, R.id.tv_chose);
        }
        // This popup was built while the kinds were still held back, so its list must be empty
        // instead of failing.
        PopupWindow early = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0, ((ListView) early.getContentView().findViewById(R.id.list_chose)).getAdapter().getCount());
        early.dismiss();
        WebView web = (WebView) a.findViewById(R.id.wb_webView);
        // The page URL carries the signed-in token, and UrlConfig.ADDVERSION is always appended
        // last, so any filter parameter goes between them.
        String page = "https://shop.example/index.php?g=home&m=shop&a=statement_byl&token=" + UserInfo.instance(app).token;
        assertEquals(page + UrlConfig.ADDVERSION, shadowOf(web).getLastLoadedUrl());
        // bean is set once the kinds have loaded; only then does the chooser list them.
        Backend.await(() -> a.bean != null);
        click(a, R.id.tv_chose);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_chose);
        assertEquals(4, list.getAdapter().getCount());
        // Choosing position 2 reloads the page with &type=2 and closes the popup.
        list.performItemClick(null, 2, 0);
        assertEquals(page + "&type=2" + UrlConfig.ADDVERSION, shadowOf(web).getLastLoadedUrl());
        assertFalse(popup.isShowing());
    }
}
