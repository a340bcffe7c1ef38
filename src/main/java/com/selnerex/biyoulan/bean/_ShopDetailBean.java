package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The kinds of entries the income and spending statement can be filtered by.
 */
public class _ShopDetailBean {

    public List<Data> data;

    public static class Data {
        public String type;
        public String detail_name;
    }
}
