package com.selnerex.biyoulan;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.gooddetail.GoodDetailActivity;
import com.selnerex.biyoulan.popanddialog.BuyNowPopUpWindow;

/**
 * The goods page opened from the web pages ({@code g_id}): the goods as on GoodDetailActivity, with
 * the cart count; its buttons open the buy-now sheet to buy or to join the cart.
 */
public class PerGoodDetailWebActivity extends GoodDetailActivity {

    /** The user's cart count, set when goods join the cart. */
    public static int mcartnum;

    @Override
    protected void onResume() {
        super.onResume();
        showCartNum();
    }

    @Override
    protected void showGoods() {
        super.showGoods();
        if (bean.data.cartnum != null && bean.data.cartnum.matches("\\d+")) {
            mcartnum = Integer.parseInt(bean.data.cartnum);
        }
        showCartNum();
    }

    private void showCartNum() {
        TextView cartNum = (TextView) findViewById(R.id.tv_cartnum);
        cartNum.setVisibility(View.VISIBLE);
        cartNum.setText("购物车（" + mcartnum + "）");
    }

    @Override
    protected void choose(boolean buy) {
        UserInfo.instance(this).setBuyorshopcart(buy ? "buy" : "shopcart");
        BuyNowPopUpWindow pop = new BuyNowPopUpWindow(this, this, bean, null);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                showCartNum();
            }
        });
        pop.showAtLocation((View) findViewById(R.id.tv_buy_now), Gravity.BOTTOM, 0, 0);
    }
}
