/*
 * Menu screen with a back button and two rows; each row opens MyBillProvideOrDistributionActivity
 * and differs only in the "type" extra it sends.
 */
package com.selnerex.biyoulan.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

public class MyBillMainShowActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_two_bill_show);
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.ib_baseact_back);
        TextView center = (TextView) findViewById(R.id.tv_baseact_center);
        RelativeLayout provide = (RelativeLayout) findViewById(R.id.provide);
        RelativeLayout distribution = (RelativeLayout) findViewById(R.id.distribution);
        center.setText("我的账本");
        back.setOnClickListener(this);
        provide.setOnClickListener(this);
        distribution.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ib_baseact_back:
                back();
                break;
            // "101" is sent for the provide row and "202" for the distribution row; the opened
            // screen reads this extra to choose its content.
            case R.id.provide:
                intent = new Intent(this, MyBillProvideOrDistributionActivity.class);
                intent.putExtra("type", "101");
                startActivity(intent);
                break;
            case R.id.distribution:
                intent = new Intent(this, MyBillProvideOrDistributionActivity.class);
                intent.putExtra("type", "202");
                startActivity(intent);
                break;
        }
    }
}
