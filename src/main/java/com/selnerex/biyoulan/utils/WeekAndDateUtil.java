package com.selnerex.biyoulan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts of the ledger screens. */
public class WeekAndDateUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** "yyyy-MM-dd". */
    public static String getYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** "yyyy". */
    public static String getSpecificYear(Date date) {
        return String.valueOf(field(date, Calendar.YEAR));
    }

    /** The month, 1..12; {@code pad} gives two digits ("03"). */
    public static String getSpecificMonth(Date date, boolean pad) {
        return text(field(date, Calendar.MONTH) + 1, pad);
    }

    /** The day of the month; {@code pad} gives two digits ("05"). */
    public static String getSpecificDay(Date date, boolean pad) {
        return text(field(date, Calendar.DAY_OF_MONTH), pad);
    }

    /** Today's week day, e.g. "星期一". */
    public static String getDayInWeek() {
        return WEEK_DAYS[field(new Date(), Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * "MM月dd日" of a date "yyyy-MM-dd" (or a Unix time in seconds); anything else is returned as it is.
     */
    public static String changeTimeToMonthDay(String datetime) {
        if (datetime == null) {
            return "";
        }
        String s = datetime.trim();
        Date date;
        try {
            if (s.matches("\\d{9,}")) {
                date = new Date(Long.parseLong(s) * 1000L);
            } else {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s);
            }
        } catch (ParseException e) {
            return datetime;
        }
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    private static int field(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    private static String text(int value, boolean pad) {
        return pad && value < 10 ? "0" + value : String.valueOf(value);
    }
}
