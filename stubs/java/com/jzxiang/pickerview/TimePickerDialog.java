// Stand-in for jzxiang pickerview (a date/time picker dialog): a DatePicker (and TimePicker for times) with cancel and sure buttons.
package com.jzxiang.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {
    private Builder config = new Builder();
    /** The last time picked; the dialog opens on it (on now at first). */
    private long current = System.currentTimeMillis();
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView summary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        int pad = dp(ctx, 12);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        if (config.title != null && config.title.length() > 0) {
            TextView title = new TextView(ctx);
            title.setText(config.title);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize + 2);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        summary = new TextView(ctx);
        summary.setTextColor(config.themeColor);
        summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        summary.setGravity(Gravity.CENTER);
        summary.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(summary);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(current);
        // The date picker shows for any type other than HOURS_MINS, and the time picker for any
        // type other than YEAR_MONTH_DAY. A type that limits the fields in another way therefore
        // gets both full pickers in this stub, unlike the library's wheel dialog, which shows only
        // that type's fields.
        if (config.type != Type.HOURS_MINS) {
            datePicker = new DatePicker(ctx);
            datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int y, int m, int d) {
                            showSummary();
                        }
                    });
            root.addView(datePicker);
        }
        if (config.type != Type.YEAR_MONTH_DAY) {
            timePicker = new TimePicker(ctx);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int h, int min) {
                    showSummary();
                }
            });
            root.addView(timePicker);
        }

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setGravity(Gravity.END);
        Button cancel = button(ctx, config.cancel, Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = button(ctx, config.sure, config.themeColor);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = picked();
                dismiss();
                if (config.callBack != null) config.callBack.onDateSet(TimePickerDialog.this, current);
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        showSummary();
        return root;
    }

    /** The picked time; a date alone means its start (00:00), a time alone means today. */
    private long picked() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (datePicker != null) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
        }
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return c.getTimeInMillis();
    }

    private void showSummary() {
        StringBuilder sb = new StringBuilder();
        if (datePicker != null) {
            sb.append(datePicker.getYear()).append(config.yearText).append(datePicker.getMonth() + 1)
                    .append(config.monthText).append(datePicker.getDayOfMonth()).append(config.dayText);
        }
        if (timePicker != null) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        }
        summary.setText(sb);
    }

    private Button button(Context ctx, String text, int color) {
        Button b = new Button(ctx);
        b.setText(text);
        b.setTextColor(color);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    private static int dp(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        private Type type = Type.ALL;
        private String cancel = "取消", sure = "确定", title = "";
        private String yearText = "", monthText = "", dayText = "";
        private OnDateSetListener callBack;
        private int themeColor = Color.rgb(0x30, 0x3F, 0x9F);
        private int textSize = 16;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        /** The unit after the year in the line that shows the picked date (likewise month and day). */
        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        /** The colour of the sure button and of the picked-time line. */
        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        /** The text size (sp) of the picked-time line. */
        public Builder setWheelItemTextSize(int size) {
            textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.config = this;
            return d;
        }
    }
}
