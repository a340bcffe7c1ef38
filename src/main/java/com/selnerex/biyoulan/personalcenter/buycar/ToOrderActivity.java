/*
 * Shows the order to confirm as plain text rows in a ListView. A "toorderlist" extra takes
 * precedence: it adds one header row per shop, followed by one row per goods with its quantity.
 * Failing that, an intent carrying "g_name" builds one row from the single-goods extras. When
 * neither is present, the list is empty.
 */
package com.selnerex.biyoulan.personalcenter.buycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.BuyCarProduct;
import com.selnerex.biyoulan.bean.BuyCarStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The order being placed: the goods of {@code toorderlist} (shops and their goods), or the one
 * goods of the single-goods extras ({@code g_name}, {@code yd_name}, {@code yd_mprice}, {@code crate}).
 */
public class ToOrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_order);
        ((TextView) findViewById(R.id.tv_baseact_center)).setText("确认订单");
        // Only the back button registers this activity as its listener, so onClick needs no view
        // check.
        findViewById(R.id.ib_baseact_back).setOnClickListener(this);
        Intent intent = getIntent();
        List<String> rows = new ArrayList<String>();
        List<BuyCarStore> stores = (List<BuyCarStore>) intent.getSerializableExtra("toorderlist");
        if (stores != null) {
            for (BuyCarStore store : stores) {
                rows.add("店铺：" + store.getSel_shopName());
                // Example row: name "Tea", spec "500g", price "12" and crate "2" give "Tea  500g
                // ￥12 × 2".
                for (BuyCarProduct product : store.getProducts()) {
                    rows.add(row(product.getG_name(), product.getYd_name(), product.getYd_mprice())
                            + " × " + product.getCrate());
                }
            }
        } else if (intent.hasExtra("g_name")) {
            // A missing yd_name gives no spec part. A missing crate is concatenated as the text
            // "null".
            rows.add(row(intent.getStringExtra("g_name"), intent.getStringExtra("yd_name"),
                    intent.getStringExtra("yd_mprice")) + " × " + intent.getStringExtra("crate"));
        }
        ((ListView) findViewById(R.id.lv_order)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    private static String row(String name, String spec, String price) {
        // A null spec is left out with its spacing, so row("Tea", null, "12") gives "Tea  ￥12".
        return name + (spec == null ? "" : "  " + spec) + "  ￥" + price;
    }

    @Override
    public void onClick(View v) {
        back();
    }
}
