package com.selnerex.biyoulan.home.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.WebPageActivity;
import com.selnerex.biyoulan.bill.BillInAndOutActivity;

/**
 * A web page named by the {@code url} extra. Handed a ledger entry ({@code data}, with
 * {@code isEdit}="yes" and {@code toBillType}), it also has an edit button that opens the entry in
 * BillInAndOutActivity.
 */
public class ActivityGoToHanshu extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (!"yes".equals(intent.getStringExtra("isEdit")) || intent.getSerializableExtra("data") == null) {
            return;
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        setContentView(R.layout.act_goto_hanshu);
        ((FrameLayout) findViewById(R.id.fl_web)).addView(webView);
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(ActivityGoToHanshu.this, BillInAndOutActivity.class);
                edit.putExtra("data", intent.getSerializableExtra("data"));
                edit.putExtra("isEdit", "yes");
                edit.putExtra("toBillType", intent.getStringExtra("toBillType"));
                startActivity(edit);
            }
        });
    }
}
