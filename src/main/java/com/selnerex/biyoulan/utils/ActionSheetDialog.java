/*
 * Builds a bottom sheet of choice rows above a separate 取消 button, entirely in code. builder
 * creates the dialog and the item container, so it must be called before any other method.
 * addSheetItem appends rows numbered in call order, and a tap on a row dismisses the dialog before
 * calling that row's listener. Colours and sizes go through the dp helper, so they scale with
 * screen density.
 */
package com.selnerex.biyoulan.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.biyoulan.R;

/**
 * A sheet of choices that slides up from the bottom, with 取消 below. Build it with
 * {@code new ActionSheetDialog(ctx).builder(color).addSheetItem(...)...show()}; a tap on an item closes
 * the sheet and tells that item's listener its number (1 for the first).
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds its colour as a hex text that getColor parses on every call.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public int getColor() {
            return Color.parseColor(color);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * The context that every view and the dp conversion are created from.
     */
    private final Context context;
    private Dialog dialog;
    /**
     * The container for the sheet rows and their dividers; it is null until builder runs.
     */
    private LinearLayout items;
    /**
     * The number of rows added so far; it numbers each row's callback starting from 1.
     */
    private int count;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Makes the sheet; {@code cancelColor} colours its 取消 button. */
    public ActionSheetDialog builder(SheetItemColor cancelColor) {
        // dp truncates; at density 2.0, 10 dp gives 20 px padding and margin.
        int pad = dp(10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackground(rounded());
        root.addView(items);

        // A null colour falls back to Blue, as it does for sheet items.
        TextView cancel = row("取消", (cancelColor == null ? SheetItemColor.Blue : cancelColor).getColor());
        cancel.setBackground(rounded());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no listener is told.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is pinned to the bottom, full width and only as tall as its content, so
            // the sheet slides up using the AnimBottom style.
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        return this;
    }

    /**
     * These setters use the dialog that builder made, so calling them before builder throws
     * NullPointerException.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment numbers rows 1, 2, 3… in the order they are added. The number is captured
        // in a final local so each listener gets its own value.
        final int which = ++count;
        TextView item = row(text, (color == null ? SheetItemColor.Blue : color).getColor());
        // A 1 px divider goes in front of every row but the first, so three rows give children
        // row, line, row, line, row.
        if (items.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        items.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another screen or dialog does not find this sheet still showing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(13), 0, dp(13));
        return tv;
    }

    private GradientDrawable rounded() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(8));
        return d;
    }

    private int dp(float v) {
        // Converts dp to px with the display density, truncating the fraction; for example 13 dp
        // at density 1.5 gives 19 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
