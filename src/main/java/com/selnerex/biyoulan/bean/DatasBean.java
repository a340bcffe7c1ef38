package com.selnerex.biyoulan.bean;

import java.io.Serializable;

/**
 * One ledger entry (an element of {@code datas[]} in the ledger answers); handed to the edit screen in a Bundle.
 */
public class DatasBean implements Serializable {

    private String a_id;
    private String a_name;
    private String querytime;
    private String memo;
    private String g_id;
    private String g_name;
    private String money;
    private String color;
    private String icon;
    private String is_system;
    private String ie_type;
    private String url;

    public String getA_id() { return a_id; }
    public String getA_name() { return a_name; }
    /** "yyyy-MM-dd" */
    public String getQuerytime() { return querytime; }
    public String getMemo() { return memo; }
    public String getG_id() { return g_id; }
    public String getG_name() { return g_name; }
    public String getMoney() { return money; }
    /** "#RRGGBB" */
    public String getColor() { return color; }
    public String getIcon() { return icon; }
    /** "1" = entered by the system (官), otherwise by hand (手). */
    public String getIs_system() { return is_system; }
    /** "1" = income, "2" = expense. */
    public String getIe_type() { return ie_type; }
    /** Detail web page of the entry. */
    public String getUrl() { return url; }
}
