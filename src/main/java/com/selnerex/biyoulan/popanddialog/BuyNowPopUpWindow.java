/*
 * Shows a bottom sheet over a dimmed activity where the user picks a spec and a quantity of a
 * goods item. It then either opens ToOrderActivity or posts the item to the shopping-cart service.
 * initView fills the header from the goods bean, builds the spec tags and prepares one Intent
 * whose extras grow as specs are chosen; the same select listener also fills a BuyCarProduct. The
 * quantity lives only in the count TextView and is parsed again on each press. onClick checks
 * stock and spec selection, and the confirm button branches on the buy or shopcart mode stored in
 * UserInfo.
 */
package com.selnerex.biyoulan.popanddialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.PerGoodDetailWebActivity;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.BuyCarProduct;
import com.selnerex.biyoulan.bean.BuyCarStore;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._PerGoodDetailBean;
import com.selnerex.biyoulan.myview.tagflowlayout.FlowLayout;
import com.selnerex.biyoulan.myview.tagflowlayout.TagAdapter;
import com.selnerex.biyoulan.myview.tagflowlayout.TagFlowLayout;
import com.selnerex.biyoulan.personalcenter.buycar.ToOrderActivity;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyNowPopUpWindow extends PopupWindow implements View.OnClickListener {


    /**
     * One product shared by the select listener and the confirm handler. Tag selection fills its
     * spec fields, and the buy branch adds the goods fields. The cart branch sends its yd_id.
     */
    private BuyCarProduct info;
    private UserInfo userInfo;
    /**
     * The host activity: it inflates views, is dimmed, starts ToOrderActivity and shows most
     * toasts, while context is used for some of the stock toasts.
     */
    private Activity ctx;
    private Context context;
    private TagFlowLayout ll_auto;
    private TextView pergood_dialog_et_varnum, tv_pergood_buyrightnow,
            tv_pergood_remainnum, tv_buynowgoodsname, tv_buynowgoodsprice,
            tv_pergoodalert_confirm;
    private RelativeLayout rl_alert_joinshopcar, pergood_dialog_btn_plus;
    private ImageView iv_pergood_buynowpic;
    private LinearLayout pergood_dialog_btn_minus, ll_alert_buynow;
    private ImageButton dialog_buynow_cancle;
    private _PerGoodDetailBean pergoodbean;
    private List<_PerGoodDetailBean.Data.Ydition> ydition;
    private boolean flag = false;
    /**
     * True only while a tag is selected; the buy-now button and both confirm branches check it
     * before acting.
     */
    private boolean isSelectformat = false;
    /**
     * Created once in initView and reused, so extras put by earlier selections stay on it until a
     * later selection overwrites them.
     */
    private Intent intent;
    private String buyorshopcart;
    private String yd_name;
    private View view;

    int count = 0;

    public BuyNowPopUpWindow(Activity ctx, final Context context,
                             _PerGoodDetailBean pergoodbean,
                             final View.OnClickListener onclick) {

        // The window is built on the activity, and the activity is also kept for dimming and
        // starting screens.
        super(ctx);
        this.ctx = ctx;
        this.context = context;
        this.pergoodbean = pergoodbean;
        view = View.inflate(ctx, R.layout.alert_buynow, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        // 初始化空白区域背景色
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        // Lowers the activity window's alpha to 0.4 so the page behind the sheet looks dimmed
        // while the sheet is shown.
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        lp.alpha = 0.4f;
        ctx.getWindow().setAttributes(lp);


        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A tap that ends above the sheet's top dismisses it. Child views that take a touch
                // get it first; any other touch is kept here, so its up event arrives.
                int height = view.findViewById(R.id.alert_buynow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // initView reads the view field set above, so the inflate must come first.
        initView();
    }

    /**
     * Builds a window holding only the context: no view is inflated and initView is not called.
     */
    public BuyNowPopUpWindow(Context context) {

        this.context = context;
    }

    private void initView() {

        // Stored user info; it later supplies the cart token and the buy or shopcart mode read on
        // confirm.
        userInfo = UserInfo.instance(ctx);
        info = new BuyCarProduct();

        // The goods-level extras are added below, and spec extras are added by the select
        // listener; every launch uses this same intent.
        intent = new Intent(ctx, ToOrderActivity.class);

        tv_pergoodalert_confirm = (TextView) view.findViewById(R.id.tv_pergoodalert_confirm);
        tv_pergoodalert_confirm.setOnClickListener(this);

        ll_alert_buynow = (LinearLayout) view.findViewById(R.id.ll_alert_buynow);
        ll_auto = (TagFlowLayout) view.findViewById(R.id.ll_auto);
        iv_pergood_buynowpic = (ImageView) view.findViewById(R.id.iv_pergood_buynowpic);
        tv_buynowgoodsname = (TextView) view.findViewById(R.id.tv_buynowgoodsname);
        tv_buynowgoodsname.setText(pergoodbean.data.g_name);
        // Goods-level extras are set now. Spec-level extras are added, and the price replaced,
        // only once a spec is selected.
        intent.putExtra("sg_id", pergoodbean.data.sg_id);
        intent.putExtra("g_name", pergoodbean.data.g_name);
        intent.putExtra("yd_mprice", pergoodbean.data.yd_mprice);

        tv_buynowgoodsprice = (TextView) view.findViewById(R.id.tv_buynowgoodsprice);
        tv_buynowgoodsprice.setText("￥" + pergoodbean.data.yd_mprice);

        ydition = pergoodbean.data.ydition;

        tv_pergood_remainnum = (TextView) view.findViewById(R.id.tv_pergood_remainnum);
        // The stock text doubles as the stock value: the counter and purchase handlers parse it
        // back with Integer.valueOf, so it must be a plain integer.
        tv_pergood_remainnum.setText(pergoodbean.data.yd_stock);
        tv_pergood_buyrightnow = (TextView) view.findViewById(R.id.tv_pergood_buyrightnow);
        rl_alert_joinshopcar = (RelativeLayout) view.findViewById(R.id.rl_alert_joinshopcar);
        rl_alert_joinshopcar.setOnClickListener(this);
        dialog_buynow_cancle = (ImageButton) view.findViewById(R.id.dialog_buynow_cancle);

        final List<String> ydnameList = new ArrayList<>();


        // Each spec's image is set in turn, so the header shows the last spec's image until a tag
        // is selected; with no specs no image is set.
        for (int i = 0; i < ydition.size(); i++) {
            _PerGoodDetailBean.Data.Ydition item = ydition.get(i);
            String yd_name = item.yd_name;
            String edition_img1 = item.edition_img1;
            ydnameList.add(yd_name);

            EaseUserUtils.setPicBackgroud(ctx, iv_pergood_buynowpic, edition_img1);
        }

        pergood_dialog_btn_minus = (LinearLayout) view.findViewById(R.id.pergood_dialog_btn_minus);
        pergood_dialog_btn_plus = (RelativeLayout) view.findViewById(R.id.pergood_dialog_btn_plus);
        pergood_dialog_et_varnum = (TextView) view.findViewById(R.id.pergood_dialog_et_varnum);
        tv_pergood_buyrightnow.setOnClickListener(this);
        dialog_buynow_cancle.setOnClickListener(this);
        pergood_dialog_btn_minus.setOnClickListener(this);
        pergood_dialog_btn_plus.setOnClickListener(this);

        ll_auto.setAdapter(new TagAdapter<String>(ydnameList) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.tv, ll_auto, false);
                tv.setText(t);
                return tv;
            }
        });
        ll_auto.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        ll_auto.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The position is read from the set's string form. "[]" means nothing is selected;
                // otherwise the number between the brackets is parsed, e.g. "[12]" gives 12.
                String selec = selectPosSet.toString();


                if (selec.equals("[]")) {
                    // Deselecting clears only the flag; the intent extras and info keep the last
                    // spec's values.
                    isSelectformat = false;
                } else {

                    String strP = selec.substring(1, selec.length() - 1);
                    // An empty or bracket-only middle part is ignored, leaving the flag and the
                    // extras as they were.
                    if (strP.equals("]") || strP.equals("")) {

                    } else {

                        // One selected position is expected here; text such as "1, 2" from two
                        // selections is not a single integer and would not parse.
                        int position = Integer.valueOf(strP);

                        Log.e("position", position + "");

                        count++;
                        // The position indexes the same ydition list that the tag labels were
                        // built from, so tag n maps to spec n.
                        _PerGoodDetailBean.Data.Ydition item = ydition.get(position);
                        String yd_id = item.yd_id;// 规格ID
                        String yd_name = item.yd_name;// 规格名称
                        String edition_img1 = item.edition_img1;// 规格详细图
                        String yd_mprice = item.yd_mprice;// 规格价格

                        EaseUserUtils.setPicBackgroud(ctx, iv_pergood_buynowpic, edition_img1);
                        tv_buynowgoodsprice.setText("￥" + yd_mprice);

                        // This yd_mprice overwrites the goods-level price put in initView, so the
                        // order screen gets the spec price.
                        intent.putExtra("yd_id", yd_id);
                        intent.putExtra("yd_name", yd_name);
                        intent.putExtra("edition_img1", edition_img1);
                        intent.putExtra("yd_mprice", yd_mprice);

                        // The same info object is updated on every selection, so the last chosen
                        // spec wins.
                        info.setYd_name(yd_name);
                        info.setYd_id(yd_id);
                        info.setEdition_img1(edition_img1);
                        info.setYd_mprice(yd_mprice);

                        isSelectformat = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_pergood_buyrightnow:
                // Stock and quantity are both parsed from the displayed text. Here the stock check
                // runs before the spec check; the cart branch checks the spec first.
                String kucun = tv_pergood_remainnum.getText().toString();
                String num = pergood_dialog_et_varnum.getText().toString();
                Integer intKuncun = Integer.valueOf(kucun);
                Integer intNum = Integer.valueOf(num);
                System.out.println(intKuncun + "---" + intNum);
                if (intNum > intKuncun) {
                    ToastUtils.ShowToast(context, "库存不足");
                } else {

                    if (isSelectformat == false) {
                        ToastUtils.ShowToast(ctx, "请选择商品规格");
                    } else {
                        // The quantity goes to the order screen as a string extra named crate,
                        // together with the goods and spec extras gathered so far.
                        intent.putExtra("crate", num);
                        ctx.startActivity(intent);
                        dismiss();
                    }
                }
                break;

            case R.id.pergood_dialog_btn_minus:
                String buynownum1 = pergood_dialog_et_varnum.getText().toString();
                // The quantity is read back from the TextView each time. Example: "1" gives 0,
                // which is raised to 1 with a toast.
                Integer intNum1 = Integer.valueOf(buynownum1);
                intNum1--;

                if (intNum1 < 1) {
                    intNum1 = 1;
                    ToastUtils.makeShortText(ctx, "不能再少了哦");
                }
                pergood_dialog_et_varnum.setText(String.valueOf(intNum1));
                break;

            case R.id.pergood_dialog_btn_plus:
                String getkucun = tv_pergood_remainnum.getText().toString();
                String buynownum2 = pergood_dialog_et_varnum.getText().toString();
                Integer intNum2 = Integer.valueOf(buynownum2);
                Integer intGetKucun = Integer.valueOf(getkucun);
                intNum2++;
                // The incremented value is shown first and is replaced by the stock text when it
                // exceeds stock; with stock 3 and a count of 3, the view shows 4 and then 3.
                pergood_dialog_et_varnum.setText(String.valueOf(intNum2));
                if (intNum2 > intGetKucun) {
                    ToastUtils.makeShortText(ctx, "库存不足了哦");
                    pergood_dialog_et_varnum.setText(getkucun);
                }
                break;

            case R.id.tv_pergoodalert_confirm: // 商品详情的加入购物车和立即购买操作
                // Only "buy" and "shopcart" do anything; any other stored mode leaves the click
                // without effect.
                buyorshopcart = userInfo.getBuyorshopcart();

                if ("buy".equals(buyorshopcart)) {
                    String buykucun = tv_pergood_remainnum.getText().toString();
                    String buynum = pergood_dialog_et_varnum.getText().toString();
                    Integer intBuyKuncun = Integer.valueOf(buykucun);
                    Integer intBuyNum = Integer.valueOf(buynum);
                    System.out.println(intBuyKuncun + "---" + intBuyNum);
                    if (intBuyNum > intBuyKuncun) {
                        ToastUtils.ShowToast(context, "库存不足了哦");
                    } else {

                        if (isSelectformat == false) {
                            ToastUtils.ShowToast(ctx, "请选择商品规格");
                        } else {

                            // The order screen gets a list of one store holding one product: this
                            // goods item in the chosen spec and quantity.
                            List<BuyCarStore> toorderlist = new ArrayList<BuyCarStore>();
                            List<BuyCarProduct> plist = new ArrayList<BuyCarProduct>();
                            BuyCarStore store = new BuyCarStore();
                            String sel_id = pergoodbean.data.sel_id;
                            String sel_shopName = pergoodbean.data.sel_shopname;

                            store.setSel_id(sel_id);
                            store.setSel_shopName(sel_shopName);

                            info.setCart_id("");
                            info.setG_name(pergoodbean.data.g_name);
                            info.setSg_id(pergoodbean.data.sg_id);
                            info.setCrate(buynum);
                            // The spec fields on info were set by the select listener; these lines
                            // add the goods-level fields and the quantity.
                            info.setYd_unit(pergoodbean.data.yd_unit);

                            plist.add(info);//因为不是从购物车过来的，所以这里只有一个商品,获取到的键值重新set进info
                            store.setProducts(plist);//同一个商家的infoVO们

                            toorderlist.add(store);//生成订单的列表，里面就是商家们

                            // The temptoorder value "1" goes with the list, and the shared intent
                            // still carries the goods and spec extras set earlier.
                            intent.putExtra("temptoorder", "1");
                            ctx.startActivity(intent.putExtra("toorderlist", (Serializable) toorderlist));
                            dismiss();
                        }
                    }
                } else if ("shopcart".equals(buyorshopcart)) {
                    String addkucun = tv_pergood_remainnum.getText().toString();
                    String addnum = pergood_dialog_et_varnum.getText().toString();
                    Integer addintKuncun = Integer.valueOf(addkucun);
                    Integer addintNum = Integer.valueOf(addnum);

                    if (isSelectformat == false) {
                        ToastUtils.ShowToast(ctx, "请选择商品规格");
                    } else if (addintNum > addintKuncun) {
                        ToastUtils.ShowToast(context, "库存不足了哦");

                    } else {
                        String alert_num = pergood_dialog_et_varnum.getText().toString();

                        // A new HttpUtils with a 10000 ms timeout is made per request. The body
                        // carries the user token, store id, goods id, chosen spec id and quantity.
                        HttpUtils httpUtils = new HttpUtils(10000);
                        RequestParams params = new RequestParams();

                        params.addBodyParameter("token", userInfo.getToken());
                        params.addBodyParameter("sel_id", pergoodbean.data.sel_id);
                        params.addBodyParameter("sg_id", pergoodbean.data.sg_id);
                        params.addBodyParameter("yd_id", info.getYd_id());
                        params.addBodyParameter("crate", alert_num);

                        // The request runs asynchronously, and the window stays open until a reply
                        // that parses arrives.
                        httpUtils.send(HttpRequest.HttpMethod.POST,
                                "https://shop.example/index.php?g=api&m=shopcart&a=setlist", params,
                                new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                Log.e("wpf", "加入购物车成功" + result);
                                JSONObject jsonObj;
                                try {
                                    // Expects JSON with a msg string and a data object holding
                                    // cartnum as a string. The message is shown as a toast, and
                                    // cartnum is parsed into the static count on
                                    // PerGoodDetailWebActivity.
                                    jsonObj = new JSONObject(result);
                                    ToastUtils.ShowToast(ctx, jsonObj.getString("msg"));
                                    JSONObject dataItem = jsonObj.getJSONObject("data");
                                    String cartnum = (String) dataItem.get("cartnum");
                                    PerGoodDetailWebActivity.mcartnum = Integer.valueOf(cartnum);
                                    Log.e("cartnum", cartnum);
                                    // Dismiss comes last, so it runs only when every field above
                                    // was read.
                                    dismiss();
                                } catch (JSONException e1) {
                                    // A JSON error here stops before dismiss, so the window stays
                                    // open, possibly after the msg toast was already shown.
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failure is only logged: no toast is shown and the window stays
                                // open.
                                Log.e("wpf", "加入购物车失败" + error.toString());

                            }
                        });
                    }
                }
                break;

            case R.id.dialog_buynow_cancle:
                dismiss();
                break;
        }
    }
}
