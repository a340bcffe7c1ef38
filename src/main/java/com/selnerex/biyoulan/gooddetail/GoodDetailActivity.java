/*
 * Loads one goods by the g_id extra, shows its name, price, stock and first spec picture, and lets
 * the buyer pick a spec and quantity in a BuyGoodsPop. onCreate posts the detail request, and
 * backSuccessHttp keeps the parsed bean and fills the views; it also toasts the message of a cart
 * request. Both buttons go through canChoose, so the sheet opens only once the bean and its specs
 * exist. The sheet then calls myViewPosition, which either builds a one-shop, one-item order for
 * ToOrderActivity or posts the choice to the cart.
 */
package com.selnerex.biyoulan.gooddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.BuyCarItemClicker;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.BuyCarProduct;
import com.selnerex.biyoulan.bean.BuyCarStore;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._PerGoodDetailBean;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.personalcenter.buycar.ToOrderActivity;
import com.selnerex.biyoulan.popanddialog.BuyGoodsPop;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One goods ({@code g_id}): picture, name, price and stock. Its buttons open the spec and quantity
 * sheet, whose choice joins the cart or goes to the order screen.
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener, BuyCarItemClicker {

    private static final String DETAIL_URL = "https://shop.example/index.php?g=api&m=goods&a=detail";
    private static final String CART_URL = "https://shop.example/index.php?g=api&m=shopcart&a=setlist";
    /**
     * Passed to BuyGoodsPop as its type and handed back in myViewPosition, where it separates
     * buying from joining the cart.
     */
    private static final int BUY = 0, JOIN = 1;

    /**
     * Null until the detail answer arrives; canChoose guards every use reached from the buttons.
     */
    protected _PerGoodDetailBean bean;
    protected UserInfo info;
    private BuyGoodsPop pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        info = UserInfo.instance(this);
        ((TextView) findViewById(R.id.tv_baseact_center)).setText("商品详情");
        findViewById(R.id.ib_baseact_back).setOnClickListener(this);
        findViewById(R.id.tv_join_cart).setOnClickListener(this);
        findViewById(R.id.tv_buy_now).setOnClickListener(this);
        String gId = getIntent().getStringExtra("g_id");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", info.getToken());
        // A missing extra is sent as an empty g_id instead of a null map value.
        map.put("g_id", gId == null ? "" : gId);
        showWaitDialog();
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, DETAIL_URL, map, this, HttpStaticApi.HTTP_PERGOODDETAILWEB);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // The method code tells which of this screen's two requests answered.
        if (method == HttpStaticApi.HTTP_PERGOODDETAILWEB) {
            bean = GsonUtil.json2Bean(data, _PerGoodDetailBean.class);
            // An answer that fails to parse or has no data leaves the views empty; bean may still
            // be set, so canChoose checks data again.
            if (bean != null && bean.data != null) {
                showGoods();
            }
        } else if (method == HttpStaticApi.HTTP_INFO_ADDSHOPNUM) {
            try {
                ToastUtils.makeShortText(this, new JSONObject(data).optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void showGoods() {
        _PerGoodDetailBean.Data d = bean.data;
        ((TextView) findViewById(R.id.tv_good_name)).setText(d.g_name);
        ((TextView) findViewById(R.id.tv_good_price)).setText(getString(R.string.goods_price, d.yd_mprice));
        ((TextView) findViewById(R.id.tv_good_stock)).setText(getString(R.string.goods_stock, d.yd_stock));
        // Only the first spec's picture is shown; with no specs the image view keeps its layout
        // default.
        if (d.ydition != null && !d.ydition.isEmpty()) {
            EaseUserUtils.setPicBackgroud(this, (ImageView) findViewById(R.id.iv_good), d.ydition.get(0).edition_img1);
        }
    }

    /** True when the goods has come and has specs to choose from. */
    protected boolean canChoose() {
        if (bean == null || bean.data == null || bean.data.ydition == null || bean.data.ydition.isEmpty()) {
            ToastUtils.makeShortText(this, "商品信息加载中");
            return false;
        }
        return true;
    }

    /** Opens the spec and quantity sheet, to buy or to join the cart. */
    protected void choose(boolean buy) {
        pop = new BuyGoodsPop(this, bean, buy ? BUY : JOIN, this);
        pop.showAtLocation((View) findViewById(R.id.tv_buy_now), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_baseact_back:
                back();
                break;
            case R.id.tv_join_cart:
            case R.id.tv_buy_now:
                if (canChoose()) {
                    // Both buttons share this path; true means buy now, false means join the cart.
                    choose(v.getId() == R.id.tv_buy_now);
                }
                break;
        }
    }

    /** The sheet's choice: type BUY or JOIN, the spec's index and the quantity. */
    @Override
    public void myViewPosition(int type, int specPosition, int quantity) {
        _PerGoodDetailBean.Data d = bean.data;
        // specPosition indexes ydition as the sheet received it; canChoose has made sure the list
        // isn't empty.
        _PerGoodDetailBean.Data.Ydition spec = d.ydition.get(specPosition);
        if (type == BUY) {
            BuyCarProduct product = new BuyCarProduct();
            // Built by hand with an empty cart_id, as this goods was never put in the cart; price
            // and picture come from the chosen spec, name and unit from the goods.
            product.setCart_id("");
            product.setG_name(d.g_name);
            product.setSg_id(d.sg_id);
            product.setYd_id(spec.yd_id);
            product.setYd_name(spec.yd_name);
            product.setYd_mprice(spec.yd_mprice);
            product.setEdition_img1(spec.edition_img1);
            product.setYd_unit(d.yd_unit);
            product.setCrate(String.valueOf(quantity));
            List<BuyCarProduct> products = new ArrayList<BuyCarProduct>();
            products.add(product);
            BuyCarStore store = new BuyCarStore();
            store.setSel_id(d.sel_id);
            store.setSel_shopName(d.sel_shopname);
            store.setProducts(products);
            List<BuyCarStore> stores = new ArrayList<BuyCarStore>();
            stores.add(store);
            // The order screen receives one BuyCarStore holding one BuyCarProduct, e.g. a quantity
            // of 3 travels as crate "3"; the ArrayList is cast to Serializable for the extra.
            startActivity(new Intent(this, ToOrderActivity.class).putExtra("temptoorder", "1")
                    .putExtra("toorderlist", (Serializable) stores));
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", info.getToken());
            map.put("sel_id", d.sel_id);
            map.put("sg_id", d.sg_id);
            map.put("yd_id", spec.yd_id);
            // The quantity goes as text; the answer comes back as HTTP_INFO_ADDSHOPNUM and its msg
            // is shown as a toast.
            map.put("crate", String.valueOf(quantity));
            showWaitDialog();
            AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, CART_URL, map, this, HttpStaticApi.HTTP_INFO_ADDSHOPNUM);
        }
        // The sheet closes on both paths, after the order screen starts or the cart request goes
        // out.
        pop.dismiss();
    }
}
