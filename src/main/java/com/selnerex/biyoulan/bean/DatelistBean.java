package com.selnerex.biyoulan.bean;

/**
 * A day of the shown month that has ledger entries (an element of {@code data.datelist[]} of the calendar answer).
 */
public class DatelistBean {

    private String datetime;

    /** "yyyy-MM-dd" */
    public String getDatetime() { return datetime; }
}
