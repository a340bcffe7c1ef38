/*
 * Robolectric tests for the two goods sheets, each opened from its goods page once the goods
 * details have loaded from Backend. open() builds the page for a goods id, waits for the name to
 * appear, taps a button and takes the newest view in the activity's WindowManager as the sheet;
 * tap() and pick() then drive the sheet's buttons and spec chips. Orders are checked through the
 * ToOrderActivity intent that ordered() unpacks. Cart joins are checked through the cart count
 * label and the signed-in user's cart in State. In these tests the quantity starts at 1 and goods
 * 101 has a stock of 5.
 */
package com.selnerex.biyoulan.popanddialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnerex.biyoulan.Backend;
import com.selnerex.biyoulan.PerGoodDetailWebActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.BuyCarProduct;
import com.selnerex.biyoulan.bean.BuyCarStore;
import com.selnerex.biyoulan.gooddetail.GoodDetailActivity;
import com.selnerex.biyoulan.myview.tagflowlayout.TagFlowLayout;
import com.selnerex.biyoulan.personalcenter.buycar.ToOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods sheets: BuyNowPopUpWindow on the page the topic links open (PerGoodDetailWebActivity), BuyGoodsPop
 * on the page the shop tab opens (GoodDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyNowPopUpWindowTest {

    /**
     * Set by open(): the goods page, its decor view, and the sheet last added to its window
     * manager.
     */
    private Activity activity;
    private View page, sheet;

    @Before
    public void setUp() {
        Backend.start();
        // mcartnum is static and so outlives a single test; resetting it lets
        // joinCartRaisesTheCartCount expect a count of 0 at the start.
        PerGoodDetailWebActivity.mcartnum = 0;
    }

    /** The goods page with the goods loaded, then the sheet its button opens. */
    private void open(Class<? extends GoodDetailActivity> screen, String gId, int button) {
        activity = Robolectric.buildActivity(screen, new Intent().putExtra("g_id", gId)).setup().get();
        page = activity.getWindow().getDecorView();
        // The goods load asynchronously and the sheet shows their data, so the button is tapped
        // only once the name appears.
        Backend.await(() -> text(page, R.id.tv_good_name).length() > 0);
        activity.findViewById(button).performClick();
        // A popup is added to the WindowManager as its own view, apart from the activity's layout,
        // so the last view in that list is the sheet just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        sheet = windows.get(windows.size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The window alpha dims the page while a sheet is open; the first test expects 0.4 while it is
     * shown and 1 after it is dismissed.
     */
    private float alpha() {
        return activity.getWindow().getAttributes().alpha;
    }

    private void tap(int... ids) {
        for (int id : ids) {
            sheet.findViewById(id).performClick();
        }
    }

    /**
     * Taps the chip at the given index in a TagFlowLayout of specs; tapping a chip that is already
     * selected unselects it.
     */
    private void pick(int specs, int spec) {
        ((TagFlowLayout) sheet.findViewById(specs)).getChildAt(spec).performClick();
    }

    /**
     * Checks that the sheet started ToOrderActivity with temptoorder "1" and a list of stores
     * whose first is from seller "8", then returns that store's first product. The cast is
     * unchecked because the extra comes back as a Serializable.
     */
    private BuyCarProduct ordered() {
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("temptoorder"));
        BuyCarStore store = ((List<BuyCarStore>) order.getSerializableExtra("toorderlist")).get(0);
        assertEquals("8", store.getSel_id());
        return store.getProducts().get(0);
    }

    @Test
    public void buyNowNeedsASpecThenOpensTheOrder() {
        open(PerGoodDetailWebActivity.class, "101", R.id.tv_buy_now);
        assertEquals(0.4f, alpha(), 0f);
        assertEquals("玻尿酸补水面膜", text(sheet, R.id.tv_buynowgoodsname));
        // Buying before any spec is picked only shows a toast.
        tap(R.id.tv_pergood_buyrightnow);
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        // The second spec (index 1) shows 179.00, and one plus tap raises the quantity from 1 to
        // 2, so the intent carries yd_id 1012, that price and crate 2.
        pick(R.id.ll_auto, 1);
        assertEquals("￥179.00", text(sheet, R.id.tv_buynowgoodsprice));
        tap(R.id.pergood_dialog_btn_plus);
        tap(R.id.tv_pergood_buyrightnow);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("1012", order.getStringExtra("yd_id"));
        assertEquals("179.00", order.getStringExtra("yd_mprice"));
        assertEquals("2", order.getStringExtra("crate"));
        assertEquals(1f, alpha(), 0f); // dismissed
    }

    @Test
    public void aSpecPastTheTenthIsTheOneBought() {
        // Adds ten specs to the seed's first goods, for i = 2..11: yd_id "10" + (11 + i), a name
        // starting with 5i + 5, and price 100 + i. After the two seeded specs, the chip at index
        // 11 is i = 11, which gives yd_id 1022, 60 in the name and 111.00.
        JsonArray specs = State.get().seed.getAsJsonObject("shop").getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonArray("ydition");
        for (int i = 2; i < 12; i++) {
            JsonObject spec = new JsonObject();
            spec.addProperty("yd_id", "10" + (11 + i));
            spec.addProperty("yd_name", (5 * i + 5) + "片装");
            spec.addProperty("yd_mprice", (100 + i) + ".00");
            spec.addProperty("edition_img1", "");
            specs.add(spec);
        }
        open(PerGoodDetailWebActivity.class, "101", R.id.tv_buy_now);
        pick(R.id.ll_auto, 11);
        assertEquals("￥111.00", text(sheet, R.id.tv_buynowgoodsprice));
        tap(R.id.tv_pergood_buyrightnow);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("1022", order.getStringExtra("yd_id"));
        assertEquals("60片装", order.getStringExtra("yd_name"));
    }

    @Test
    public void confirmToBuyOrdersTheQuantityKeptWithinOneAndTheStock() {
        open(PerGoodDetailWebActivity.class, "101", R.id.tv_buy_now);
        // At quantity 1 the minus tap is refused with a toast. Of the five plus taps, four take
        // the quantity from 1 to 5 and the fifth is refused for stock, so the order carries crate
        // 5.
        tap(R.id.pergood_dialog_btn_minus);
        assertEquals("不能再少了哦", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            tap(R.id.pergood_dialog_btn_plus);
        }
        assertEquals("库存不足了哦", ShadowToast.getTextOfLatestToast());
        // The first spec (yd_id 1011) is picked explicitly before confirming.
        pick(R.id.ll_auto, 0);
        tap(R.id.tv_pergoodalert_confirm);
        BuyCarProduct product = ordered();
        assertEquals("5", product.getCrate());
        assertEquals("1011", product.getYd_id());
    }

    @Test
    public void joinCartRaisesTheCartCount() {
        // The backend record is kept so the cart can be read back after the join.
        State.User user = Backend.signIn("13800000001");
        open(PerGoodDetailWebActivity.class, "101", R.id.tv_join_cart);
        assertEquals("购物车（0）", text(page, R.id.tv_cartnum));
        pick(R.id.ll_auto, 0);
        // Two plus taps take the quantity from 1 to 3 before confirming.
        tap(R.id.pergood_dialog_btn_plus, R.id.pergood_dialog_btn_plus, R.id.tv_pergoodalert_confirm);
        // The count label changes only after the backend replies, so the test waits for it.
        Backend.await(() -> "购物车（3）".equals(text(page, R.id.tv_cartnum)));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, user.extra.getAsJsonArray("cart").get(0).getAsJsonObject().get("crate").getAsInt());
        assertEquals("1011", user.extra.getAsJsonArray("cart").get(0).getAsJsonObject().get("yd_id").getAsString());
    }

    @Test
    public void buyGoodsPopOrdersTheChosenSpecAndQuantity() {
        // BuyGoodsPop opens with the first spec already selected, and the page shows a stock of 5.
        open(GoodDetailActivity.class, "101", R.id.tv_buy_now);
        assertEquals("库存5件", text(page, R.id.tv_good_stock));
        assertTrue(((TagFlowLayout) sheet.findViewById(R.id.goods_format)).getChildAt(0).isSelected());
        pick(R.id.goods_format, 1);
        assertEquals("¥179.00", text(sheet, R.id.goods_price));
        // The same bounds of 1 and 5 apply here, with this sheet's own string resources for the
        // two refusals; the second spec gives yd_id 1012.
        tap(R.id.btn_decrease);
        assertEquals(activity.getString(R.string.no_more_less), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            tap(R.id.btn_plus);
        }
        assertEquals(activity.getString(R.string.no_more_more), ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_confirm);
        BuyCarProduct product = ordered();
        assertEquals("1012", product.getYd_id());
        assertEquals("5", product.getCrate());
    }

    @Test
    public void buyGoodsPopNeedsASpecAndJoinsTheCartAfterLogin() {
        open(GoodDetailActivity.class, "103", R.id.tv_join_cart);
        pick(R.id.goods_format, 0); // unselects the spec
        // With no spec selected, confirming only shows the select-format toast.
        tap(R.id.tv_confirm);
        assertEquals(activity.getString(R.string.select_good_format), ShadowToast.getTextOfLatestToast());
        pick(R.id.goods_format, 0);
        tap(R.id.tv_confirm);
        // The login prompt arrives asynchronously, so the test waits for it instead of asserting
        // at once.
        Backend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        State.User user = Backend.signIn("13800000001");
        // The page is reopened after sign-in, which selects the first spec again; one plus tap
        // then makes crate 2.
        open(GoodDetailActivity.class, "103", R.id.tv_join_cart);
        tap(R.id.btn_plus, R.id.tv_confirm);
        Backend.await(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cart entry stored by the backend holds the goods' sg_id, the seller, the spec, and
        // the quantity as a number.
        assertEquals("{\"sg_id\":\"2103\",\"sel_id\":\"8\",\"yd_id\":\"1031\",\"crate\":2}", user.extra.getAsJsonArray("cart").get(0).toString());
    }
}
