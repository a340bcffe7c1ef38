/*
 * Robolectric tests of the seller dashboard on MainActivity's geek tab (setTabSelection "3"), run
 * against a started backend with a signed-in seller. geekTab waits until the all-orders count
 * reads "2", which marks the dashboard as loaded. The tests cover the shop header, the screen that
 * each grid cell and button starts, the agent-gate toasts, scanning a QR code through a camera
 * result, and the coupon path that depends on shop_name_set. Several tests change the seeded shop
 * in the backend's state before building or resuming the tab. Screens.started takes started
 * Intents off the application's shadow in order.
 */
package com.selnerex.biyoulan.geek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.MainActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.coupons.CreateCouponsActivity;
import com.selnerex.biyoulan.geek.coupons.FirstsetActivity;
import com.selnerex.biyoulan.geek.decoration.DecorationActivity;
import com.selnerex.biyoulan.geek.seller.OrderActivity;
import com.selnerex.biyoulan.geek.team.NewTeamListActivity;
import com.selnerex.biyoulan.home.geekcircle.MyPublishGeekCircleActivity;
import com.selnerex.biyoulan.home.huodong.ActivityGoToHanshu;
import com.selnerex.biyoulan.myzxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static com.selnerex.biyoulan.geek.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGeekFragmentTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("13800000001");
    }

    /** MainActivity on the geek tab, once the dashboard has loaded. */
    private static ActivityController<MainActivity> geekTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("setTabSelection", "3")).setup();
        // The all-orders count showing "2" is the sign that the dashboard's data has arrived.
        Backend.await(() -> text(c.get(), R.id.tv_allorder).equals("2"));
        return c;
    }

    @Test
    public void dashboardShowsTheShopAvatarAndBlurredBackground() {
        // sel_id is emptied first, so the check below shows that loading the dashboard stores shop
        // id 8 into UserInfo.
        UserInfo.instance(RuntimeEnvironment.getApplication()).sel_id = "";
        Activity a = geekTab().get();
        // Shop name and remaining balance, joined by a space.
        assertEquals("测试小店 1280.50", text(a, R.id.tv_shopname) + " " + text(a, R.id.tv_remainingsum));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_saoma).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_youhui).getVisibility());
        assertEquals("8", UserInfo.instance(a).getSel_id());
        // The blurred background and the avatar arrive after the texts, so they are awaited on
        // their own.
        Backend.await(() -> a.findViewById(R.id.bg).getBackground() instanceof BitmapDrawable
                && ((ImageView) a.findViewById(R.id.iv_pic)).getDrawable() != null);
    }

    @Test
    public void leavingBeforeTheShopOrItsAvatarArrivesIsQuiet() {
        ActivityController<MainActivity> c;
        // The tab is built and destroyed inside the block, so the screen is gone before any shop
        // info is answered; the test passes if that late answer causes no failure.
        synchronized (State.get()) { // the stand-in holds the shop info back
            c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("setTabSelection", "3")).setup();
            c.destroy();
        }
        // Lets the held-back answer reach the destroyed screen.
        settle();
        c = geekTab();
        // The first message logged under tag 店铺信息 is reused as the response body for a second
        // delivery.
        String shopInfo = ShadowLog.getLogsForTag("店铺信息").get(0).msg;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGeekFragment) ((MyGeekFragment) f).backSuccessHttp(shopInfo, 10004); // a refresh: the avatar is fetched again
        }
        // Destroyed before the avatar fetched for that second delivery has arrived; settle then
        // lets it arrive.
        c.destroy(); // before the avatar has arrived
        settle();
    }

    /** Runs the app a while, so that answers on their way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition only turns true once 1.5 seconds of wall time have passed, so the waiting
        // lasts that long.
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void eachCellAndButtonOpensItsScreen() {
        Activity a = geekTab().get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The expected screens for grid positions 0 to 8, in the grid's own order.
        Class<?>[] screens = {OrderActivity.class, BrandDistributionActivity.class, GoodsManagerSellerActivity.class,
                NewTeamListActivity.class, DecorationActivity.class, AuthoRizeActivity.class,
                MyPublishGeekCircleActivity.class, XianLifeActivity.class, DataStatisticsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Items are clicked with a null view and id 0, so only the position picks the screen.
            grid.performItemClick(null, i, 0);
            Intent next = started(screens[i]);
            // Cell 3 also passes bra_id2 "33" and rank_id2 "3".
            if (i == 3) assertEquals("33 3", next.getStringExtra("bra_id2") + " " + next.getStringExtra("rank_id2"));
        }
        click(a, R.id.tv_preview);
        // Preview opens the brand page with the shop's sel_id 8.
        assertEquals("8", started(BrandShowActivity.class).getStringExtra("sel_id"));
        click(a, R.id.tv_shopsetting);
        started(ShopSettingActivity.class);
        click(a, R.id.ll_wallet);
        started(ShopWalletActivity.class);
        click(a, R.id.ll_order);
        started(OrderActivity.class);
        click(a, R.id.tv_ad);
        // The ad link opens the web page screen with the seller help URL.
        assertEquals("http://shop.example/help/seller.html", started(ActivityGoToHanshu.class).getStringExtra("url"));
    }

    @Test
    public void agentGateKeepsOrdersTeamAndWelfareClosed() {
        // Each pair holds a value for the shop's agent field and the toast that value must
        // produce.
        String[][] gates = {{"0", "您还未代理品牌"}, {"1", "您的代理品牌还在审核中"}};
        for (String[] gate : gates) {
            shop().addProperty("agent", gate[0]);
            // A fresh tab is built for each gate, so its dashboard loads with the changed agent
            // value.
            Activity a = geekTab().get();
            // Cells 0, 3 and 7 and the order row are gated, and none of them may start a screen.
            for (int cell : new int[] {0, 3, 7}) {
                // Resetting clears the previous toast, so each assertion sees only the toast from
                // this click.
                ShadowToast.reset();
                ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, cell, 0);
                assertEquals(gate[1], ShadowToast.getTextOfLatestToast());
            }
            click(a, R.id.ll_order);
            assertEquals(gate[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        settle(); // the refreshes the cells started
    }

    @Test
    public void scanReadsTheQrCodeAndShowsTheResult() throws Exception {
        // Scan opens the capture screen, which then starts an image capture.
        click(geekTab().get(), R.id.ll_saoma);
        CaptureActivity capture = open(started(CaptureActivity.class));
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Encodes a URL into a 200x200 QR matrix and paints it into a bitmap, black where a module
        // is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode("https://shop.example/goods/7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        // Returns the bitmap under the data extra as the result of the capture request.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Intent result = started(QrcodeResultActivity.class);
        assertEquals("https://shop.example/goods/7", result.getStringExtra("msg"));
        // The result screen receives the decoded URL and shows its scan-result title.
        assertEquals("扫描结果", text(open(result), R.id.tv_baseact_center));
    }

    @Test
    public void couponsAskForTheShopNameUntilItIsSaved() {
        ActivityController<MainActivity> c = geekTab();
        // Before shop_name_set is true, the coupon button sends the seller to the first-setup
        // screen.
        click(c.get(), R.id.iv_youhui);
        started(FirstsetActivity.class);
        // The flag and a new name are set on the seeded shop; pausing and resuming the tab is
        // followed by the new name appearing, and after that the coupon button opens coupon
        // creation.
        shop().addProperty("shop_name_set", true);
        shop().addProperty("sel_shopname", "兰兰小铺");
        c.pause().resume();
        Backend.await(() -> text(c.get(), R.id.tv_shopname).equals("兰兰小铺"));
        click(c.get(), R.id.iv_youhui);
        started(CreateCouponsActivity.class);
    }
}
