package com.selnerex.biyoulan.myview.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of a {@link CommonRecyclerView}: empty while idle, a spinner with "正在加载..." while more
 * rows are being loaded.
 */
public class LoadMoreFooterView extends LinearLayout {

    /** Idle: nothing shown, more may be loaded. */
    public static final int STATUS_GONE = 0;
    /** Loading: the spinner shows, no new load-more is asked for. */
    public static final int STATUS_LOADING = 1;

    private final ProgressBar progress;
    private final TextView text;
    private int status = STATUS_GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.GRAY);
        text.setPadding(pad, pad, pad, pad);
        addView(progress);
        addView(text);
        setStatus(STATUS_GONE);
    }

    public void setStatus(int status) {
        this.status = status;
        int v = status == STATUS_LOADING ? VISIBLE : GONE;
        progress.setVisibility(v);
        text.setVisibility(v);
    }

    public int getStatus() {
        return status;
    }

    /** True while idle, i.e. not already loading. */
    public boolean canLoadMore() {
        return status == STATUS_GONE;
    }
}
