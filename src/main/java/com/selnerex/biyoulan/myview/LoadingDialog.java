/*
 * Builds a dialog whose content, made entirely in code, is a rounded translucent black box with a
 * progress spinner above the text. The spinner stays hidden until startGif and is hidden again by
 * stopGif; showing and dismissing the dialog remain the usual Dialog calls.
 */
package com.selnerex.biyoulan.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnerex.biyoulan.R;

/** A small dark box with a spinning loading indicator and "加载中...". */
public class LoadingDialog extends Dialog {

    private final ProgressBar progress;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        // 20 dp in pixels, used as the box padding, with half of it as the corner radius and as
        // the gap above the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the spinner's space, so the box does not change size
        // when startGif or stopGif is called.
        progress.setVisibility(android.view.View.INVISIBLE);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(progress);
        box.addView(text);
        setContentView(box);
    }

    /** Starts the indicator. */
    public void startGif() {
        progress.setVisibility(android.view.View.VISIBLE);
    }

    /** Stops the indicator. */
    public void stopGif() {
        progress.setVisibility(android.view.View.INVISIBLE);
    }
}
