/*
 * Wraps a Dialog holding a spinner DatePicker, shown full width at the bottom of the window with
 * the AnimBottom animation. Callers set the start day, the cancel behaviour and the listener, then
 * call show. On each show the cyclic setting is pushed into the DatePicker's NumberPickers, and 确定
 * turns the picker's year, month and day into a Date.
 */
package com.selnerex.biyoulan.myview.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.selnerex.biyoulan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker sliding up from the bottom (layout pickerview_time: 取消, title, 确定 and a spinner
 * DatePicker). 确定 reports the chosen day to the {@link OnTimeSelectListener} and closes it.
 */
public class TimePickerView {

    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private OnTimeSelectListener listener;
    private boolean cyclic = true;

    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context, R.style.Dialog);
        // Inflated with no parent, so the layout's root size is not applied; the window's size is
        // set below instead.
        View content = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        datePicker = (DatePicker) content.findViewById(R.id.datePicker);
        content.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Clearing first zeroes the time fields, so the Date is midnight of the chosen day
                // in the default time zone.
                c.clear();
                // DatePicker and Calendar both count months from 0, so the month passes through
                // unchanged.
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // The dialog closes before the listener runs, so a listener that shows it again is
                // not undone.
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(c.getTime());
                }
            }
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        // A null date shows today.
        if (date != null) {
            c.setTime(date);
        }
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Whether the wheels wrap around (after 12 comes 1). */
    public void setCyclic(boolean cyclic) {
        // Only stored here; it reaches the wheels on the next show.
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // One flag sets both whether the back key cancels and whether a tap outside does.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Applied before every show, so a change made while hidden takes effect.
        applyCyclic(datePicker);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Walks the view tree for NumberPicker wheels, because a spinner DatePicker builds its wheels
     * from them but offers no way to reach them; nested groups are searched recursively.
     */
    private void applyCyclic(View view) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(cyclic);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyCyclic(group.getChildAt(i));
            }
        }
    }
}
