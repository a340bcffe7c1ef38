/*
 * Shows a bottom sheet for choosing a spec and a quantity of one goods item, then reports the
 * choice through a BuyCarItemClicker. The constructor sets up the window and calls initView.
 * initView wires the buttons, reads the starting quantity from the layout and the goods-level
 * stock, fills the header for the first spec, and then builds the spec tags. The tag select
 * listener and onClick share three fields: the selected spec position, the quantity counter and
 * the isSelectFormat flag. Confirm hands the clicker a mode of 0 or 1, the spec position and the
 * quantity.
 */
package com.selnerex.biyoulan.popanddialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.adapter.help.BuyCarItemClicker;
import com.selnerex.biyoulan.bean._PerGoodDetailBean;
import com.selnerex.biyoulan.myview.tagflowlayout.FlowLayout;
import com.selnerex.biyoulan.myview.tagflowlayout.TagAdapter;
import com.selnerex.biyoulan.myview.tagflowlayout.TagFlowLayout;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BuyGoodsPop extends PopupWindow implements View.OnClickListener {

    /**
     * Set again by any tag selection and cleared when every tag is deselected; confirm is refused
     * with a toast while it is false.
     */
    private boolean isSelectFormat = false; //是否选择商品规格
    private Context context;
    /**
     * A value of 0 makes confirm report mode 0; any other value reports mode 1.
     */
    private int buyOrAdd; // 判断是购物车加入还是立即购买
    /**
     * Index into the spec list of the last position seen by the select listener; it stays 0,
     * matching the default tag, until a tag event arrives.
     */
    private int mPosition;// 规格选择的position
    private String mStock;
    /**
     * Kept in step with the goods_number view by every counter press, starting from the text that
     * view has in the layout.
     */
    private Integer mNowIntNumber; // 当前数量
    private Integer mIntStock; // 商品库存
    private BuyCarItemClicker mClicker;
    private _PerGoodDetailBean pergoodbean;
    private List<_PerGoodDetailBean.Data.Ydition> ydition;
    private ImageView mGoodImage;
    private TextView mGoodName, mGoodPrice, mGoodStock, mGoodNumber;
    private TagFlowLayout mGoodFormat;

    public BuyGoodsPop(Context ctx, _PerGoodDetailBean pergoodbean, int buyOrJoin, BuyCarItemClicker itemClicker) {

        super();
        this.context = ctx;
        this.pergoodbean = pergoodbean;
        this.buyOrAdd = buyOrJoin;// 判断是购物车加入还是立即购买
        this.mClicker = itemClicker;

        View view = View.inflate(ctx, R.layout.pop_buy_good, null);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        // Focusable so the window takes key and touch input; together with outside touch, touches
        // outside the window can close it.
        this.setFocusable(true);

        // 设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        // 初始化空白区域背景色
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        // initView needs pergoodbean, context and mClicker, so it runs after they are stored.
        initView(view);
    }

    private void initView(final View view) {
        // 点击空白区域退出
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A tap that ends above the top of the sheet dismisses it. Child views that take a
                // touch get it first; any other touch is kept here, so its up event arrives.
                int height = view.findViewById(R.id.pop_buy_good).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        mGoodImage = (ImageView) view.findViewById(R.id.goods_img);
        mGoodName = (TextView) view.findViewById(R.id.goods_name);
        mGoodPrice = (TextView) view.findViewById(R.id.goods_price);
        mGoodStock = (TextView) view.findViewById(R.id.goods_stock);
        mGoodNumber = (TextView) view.findViewById(R.id.goods_number);
        mGoodFormat = (TagFlowLayout) view.findViewById(R.id.goods_format);
        TextView mConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        LinearLayout mDecrease = (LinearLayout) view.findViewById(R.id.btn_decrease);
        RelativeLayout mPlus = (RelativeLayout) view.findViewById(R.id.btn_plus);

        close.setOnClickListener(this);
        mDecrease.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mStock = pergoodbean.data.yd_stock;
        // Both parses throw NumberFormatException if the text is not a plain integer, for example
        // an empty stock string.
        mNowIntNumber = Integer.valueOf(mGoodNumber.getText().toString());
        mIntStock = Integer.valueOf(mStock);

        // Must run before setFormatData, because setGoodData assigns the ydition field that
        // setFormatData reads in its loop.
        setGoodData(0);// 设置默认商品数据
        setFormatData(); // 设置选择规格
    }

    private void setFormatData() {

        final List<String> ydnameList = new ArrayList<>();

        // The bound comes from the bean's list, which is the same list setGoodData already stored
        // in ydition.
        for (int i = 0; i < pergoodbean.data.ydition.size(); i++) {
            _PerGoodDetailBean.Data.Ydition item = ydition.get(i);
            String yd_name = item.yd_name;// 规格名称
            ydnameList.add(yd_name);
        }

        TagAdapter<String> mAdapter = new TagAdapter<String>(ydnameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.tv, mGoodFormat, false);
                tv.setText(s);
                return tv;
            }
        };
        mGoodFormat.setAdapter(mAdapter);
        // Tag 0 is preselected so confirm works without a tap, and the flag is set to match.
        mAdapter.setSelectedList(0);// 设置默认选择
        isSelectFormat = true;
        mGoodFormat.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        mGoodFormat.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // If several positions are in the set, each is applied in iteration order, and the
                // last one stays in mPosition and on screen.
                if (selectPosSet.size() > 0){
                    Iterator<Integer> it = selectPosSet.iterator();
                    while (it.hasNext()) {
                        isSelectFormat = true;
                        mPosition = it.next();
                        setGoodData(mPosition);
                    }
                }else {
                    // Deselecting keeps mPosition at its old value, but confirm stays blocked
                    // until a tag is chosen again.
                    isSelectFormat = false;
                }

            }
        });
    }

    /**
     * Fills the header from the spec at position: image, name and price come from that spec, while
     * the stock line always shows the goods-level mStock. A position with no list entry, such as 0
     * on an empty spec list, throws IndexOutOfBoundsException.
     */
    private void setGoodData(int position) {
        ydition = pergoodbean.data.ydition;

        EaseUserUtils.setPicBackgroud(context, mGoodImage, ydition.get(position).edition_img1);
        mGoodName.setText(ydition.get(position).yd_name);
        mGoodPrice.setText(context.getString(R.string.goods_price, ydition.get(position).yd_mprice));
        mGoodStock.setText(context.getString(R.string.goods_stock, mStock));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_decrease:
                // Example: at 1, a press gives 0, which is raised back to 1 with a toast.
                mNowIntNumber--;
                // 判断减的时候商品不能少于1件
                if (mNowIntNumber < 1) {
                    mNowIntNumber = 1;
                    ToastUtils.makeShortText(context,context.getString(R.string.no_more_less));
                }
                mGoodNumber.setText(String.valueOf(mNowIntNumber));
                break;
            case R.id.btn_plus:
                // Quantity is capped at the goods-level stock, but never below 1. With stock 5 and
                // a count of 5, a press gives 6, then drops back to 5 with a toast.
                mNowIntNumber++;
                // 判断商品数量不能大于商品的库存数
                if (mNowIntNumber > mIntStock) {
                    // With stock 0 the cap becomes 1: a count of 1 goes to 2 and is set back to 1.
                    mNowIntNumber = Math.max(mIntStock, 1);
                    ToastUtils.makeShortText(context,context.getString(R.string.no_more_more));
                }
                mGoodNumber.setText(String.valueOf(mNowIntNumber));
                break;
            case R.id.tv_confirm:

                if (!isSelectFormat){
                    ToastUtils.makeShortText(context,context.getString(R.string.select_good_format));
                    break;
                }
                // The window is not dismissed here; it stays open after the choice is reported.
                if (buyOrAdd == 0) {
                    mClicker.myViewPosition(0, mPosition,mNowIntNumber);
                } else {
                    mClicker.myViewPosition(1, mPosition,mNowIntNumber);
                }
                break;
        }
    }

}
