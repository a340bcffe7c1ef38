/*
 * Lists the seller's orders and lets each row open the courier-shipping screen or the
 * self-delivery screen for its order_id. onResume posts the token with page 1, and backSuccessHttp
 * replaces the shared orders list with the answer's data array and refreshes OrderAdapter. The
 * adapter reads that same list to build rows. Only page 1 is ever requested.
 */
package com.selnerex.biyoulan.geek.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.geek.WuliuActivity;
import com.selnerex.biyoulan.geek.XianxiaActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单: the seller's orders; each is shipped by courier (WuliuActivity) or delivered by the seller (XianxiaActivity).
 */
public class OrderActivity extends BaseActivity {

    /**
     * Shared between the response handler and the adapter; only backSuccessHttp changes it, always
     * clearing it first.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private TextView tv_noorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order);
        ((TextView) findViewById(R.id.tv_baseact_center)).setText("订单");
        findViewById(R.id.ib_baseact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_noorder = (TextView) findViewById(R.id.tv_noorder);
        adapter = new OrderAdapter();
        ((ListView) findViewById(R.id.list_order)).setAdapter(adapter);
    }

    /** Reloaded on each return, so a shipped order shows its new state. */
    @Override
    protected void onResume() {
        super.onResume();
        showWaitDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", UserInfo.instance(this).getToken());
        map.put("page", "1");
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "https://shop.example/index.php?g=api&m=order&a=seller_list", map, this, HttpStaticApi.HTTP_MP_MYSELFORDERUNPAY);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        // Cleared before parsing, so an answer that fails to parse leaves the list empty, or
        // holding only the items read before the failure.
        orders.clear();
        try {
            JSONArray list = new JSONObject(data).optJSONArray("data");
            // A missing or non-array data field gives null, which ends the loop at once and counts
            // as no orders.
            for (int i = 0; list != null && i < list.length(); i++) {
                orders.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_noorder.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused by the ListView; the text and both listeners are set again for every
            // position so a recycled row never keeps the previous order's id.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.item_seller_order, null);
            }
            JSONObject order = orders.get(position);
            // order_id is final for the click listeners; the shown number falls back to it when
            // order_sn is absent, e.g. {order_id: 7} shows 订单号：7.
            final String orderId = order.optString("order_id");
            ((TextView) convertView.findViewById(R.id.tv_order_info)).setText("订单号：" + order.optString("order_sn", orderId)
                    + "\n" + order.optString("g_name") + "  ￥" + order.optString("money") + "  " + order.optString("status_name"));
            convertView.findViewById(R.id.tv_wuliu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ctx, WuliuActivity.class).putExtra("order_id", orderId));
                }
            });
            convertView.findViewById(R.id.tv_xianxia).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ctx, XianxiaActivity.class).putExtra("order_id", orderId));
                }
            });
            return convertView;
        }
    }
}
