/*
 * Shows a tip bar for a short time. showTips makes it visible with a 300 ms fade-in and posts hide
 * to run 3 s later; hide runs a fade-out and sets the bar GONE.
 */
package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/** A tip bar: {@link #showTips()} fades it in and hides it again after 3 seconds. */
public class TipTextView extends LinearLayout {

    private static final long SHOW_TIME = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setDuration(300);
            startAnimation(out);
            setVisibility(GONE);
        }
    };

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTips() {
        // Removing a pending hide first means a second call restarts the full 3 s instead of
        // hiding early.
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        startAnimation(in);
        postDelayed(hide, SHOW_TIME);
    }
}
