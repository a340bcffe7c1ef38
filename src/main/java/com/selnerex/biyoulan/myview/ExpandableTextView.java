package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;

/**
 * Text that shows at most {@link #MAX_COLLAPSED_LINES} lines with a "全文" toggle below when it is
 * longer; the toggle opens it fully ("收起" closes it again). Holds a child TextView with id
 * {@code expandable_text} (made if the layout has none) and, optionally, the toggle TextView with id
 * {@code expand_collapse}. The open/closed state of each list position is kept in the given
 * SparseBooleanArray (true = closed).
 */
public class ExpandableTextView extends LinearLayout {

    public static final int MAX_COLLAPSED_LINES = 5;

    private TextView textView;
    private TextView toggle;
    private boolean collapsed = true;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        if (textView != null) {
            return;
        }
        textView = (TextView) findViewById(R.id.expandable_text);
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setId(R.id.expandable_text);
            addView(textView, 0);
        }
        toggle = (TextView) findViewById(R.id.expand_collapse);
        if (toggle == null) {
            toggle = new TextView(getContext());
            toggle.setId(R.id.expand_collapse);
            toggle.setTextColor(getResources().getColor(R.color.blue_official));
            toggle.setPadding(0, 8, 0, 8);
            addView(toggle);
        }
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                if (collapsedStatus != null) {
                    collapsedStatus.put(position, collapsed);
                }
                apply();
            }
        });
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        findViews();
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        toggle.setVisibility(GONE);
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > MAX_COLLAPSED_LINES) {
                    toggle.setVisibility(VISIBLE);
                    apply();
                }
            }
        });
    }

    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    private void apply() {
        textView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        toggle.setText(collapsed ? "全文" : "收起");
    }
}
