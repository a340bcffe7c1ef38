package com.selnerex.biyoulan.bill;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.bean.DatelistBean;

import java.util.Calendar;
import java.util.List;

/**
 * The day cells of one month for a 7-column GridView (Sunday first), always 6 weeks: blank cells before
 * day 1 (there are {@link #getDayOfWeek()} of them) and after the last day. Days that have ledger
 * entries (the {@code datetime} "yyyy-MM-dd" of the marks list, read when drawn) show a dot; today is
 * bold; the selected cell is filled with the app colour.
 * <p>
 * {@link #getStartPositon()} and {@link #getEndPosition()} are the cell indexes of day 1 and of the last
 * day, each plus 7 (the week-day row that sits above the grid), as the calendar screen's click test
 * expects.
 */
public class CalendarAdapter extends BaseAdapter {

    private static final int CELLS = 42;

    private final Context context;
    private final Resources res;
    private final int showYear;
    private final int showMonth;
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private final List<DatelistBean> marks;
    private final int dayOfWeek;
    private final int daysOfMonth;
    private int selectItem = -1;

    /**
     * @param showMonth month shown, 1..12
     * @param showYear  year shown
     * @param marks     days with entries; kept, so refilling it and calling notifyDataSetChanged redraws
     */
    public CalendarAdapter(Context context, Resources res, int showMonth, int showYear, int curYear, int curMonth,
                           int curDay, List<DatelistBean> marks) {
        this.context = context;
        this.res = res;
        this.showYear = showYear;
        this.showMonth = showMonth;
        this.curYear = curYear;
        this.curMonth = curMonth;
        this.curDay = curDay;
        this.marks = marks;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return getDateByClickItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Blank cells before day 1 (0 when the month starts on a Sunday). */
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /** Cell index of day 1, plus 7. */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /** Cell index of the last day, plus 7. */
    public int getEndPosition() {
        return dayOfWeek + daysOfMonth - 1 + 7;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    /** The month shown, without a leading zero. */
    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /** "day.yyyy-MM-dd" for a day cell (the day before the dot), "" for a blank cell. */
    public String getDateByClickItem(int position) {
        int day = dayAt(position);
        return day <= 0 ? "" : day + "." + dateText(day);
    }

    public void setSelectItem(int position) {
        selectItem = position;
        notifyDataSetChanged();
    }

    private int dayAt(int position) {
        int day = position - dayOfWeek + 1;
        return day >= 1 && day <= daysOfMonth ? day : 0;
    }

    private String dateText(int day) {
        return String.format("%04d-%02d-%02d", showYear, showMonth, day);
    }

    private boolean hasEntries(int day) {
        if (marks == null) {
            return false;
        }
        String date = dateText(day);
        for (DatelistBean bean : marks) {
            String d = bean == null ? null : bean.getDatetime();
            if (d != null && d.startsWith(date)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, res.getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        int day = dayAt(position);
        if (day == 0) {
            tv.setText("");
            tv.setBackground(null);
            return tv;
        }
        boolean today = showYear == curYear && showMonth == curMonth && day == curDay;
        boolean selected = position == selectItem;
        int app = res.getColor(R.color.app);
        tv.setText(hasEntries(day) ? day + "\n•" : String.valueOf(day));
        tv.setLineSpacing(0, 0.8f);
        tv.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
        tv.setTextColor(selected ? Color.WHITE : today ? app : Color.DKGRAY);
        if (selected) {
            GradientDrawable mark = new GradientDrawable();
            mark.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, res.getDisplayMetrics()));
            mark.setColor(app);
            tv.setBackground(mark);
        } else {
            tv.setBackground(null);
        }
        return tv;
    }
}
