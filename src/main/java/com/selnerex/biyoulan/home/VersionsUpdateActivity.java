/*
 * Shows the version number and notes from the intent. The update button hands the apk link to
 * whatever app views it, then closes; the later button just closes.
 */
package com.selnerex.biyoulan.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;

/** A newer version: its number ({@code version}) and notes ({@code update_info}); the button downloads {@code apk}. */
public class VersionsUpdateActivity extends BaseActivity implements View.OnClickListener {

    private String apk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versions_update);
        apk = getIntent().getStringExtra("apk");
        ((TextView) findViewById(R.id.tv_version)).setText("新版本：" + getIntent().getStringExtra("version"));
        ((TextView) findViewById(R.id.tv_update_info)).setText(getIntent().getStringExtra("update_info"));
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen; the download view opens only for the update button with a
        // non-empty apk, so a missing link just closes.
        if (v.getId() == R.id.tv_update && !TextUtils.isEmpty(apk)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
        }
        back();
    }
}
