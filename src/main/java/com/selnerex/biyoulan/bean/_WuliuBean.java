/*
 * Holds the courier list; fields are private and have getters but no setters, so they are filled
 * only when the answer is parsed.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The courier companies.
 */
public class _WuliuBean {

    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
