// Stand-in for jzxiang pickerview (a date/time picker dialog): which parts of a time to pick.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS
}
