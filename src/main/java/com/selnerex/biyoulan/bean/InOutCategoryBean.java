/*
 * Parsed category list for the ledger: data.categorylist has one entry per category, with every
 * value as received plus defaultSelect, the only field with a setter.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The ledger's income/expense categories: {@code {status, msg, data:{categorylist:[…]}}}.
 */
public class InOutCategoryBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<CategorylistBean> categorylist;

        public List<CategorylistBean> getCategorylist() { return categorylist; }

        public static class CategorylistBean {
            private String g_id;
            private String g_name;
            private String icon;
            private String color;
            private String o_type;
            /** Kept on the device only: "0" = selected, "1" = not. */
            private String defaultSelect;

            public String getG_id() { return g_id; }
            public String getG_name() { return g_name; }
            public String getIcon() { return icon; }
            /** "#RRGGBB" */
            public String getColor() { return color; }
            public String getO_type() { return o_type; }
            public String getDefaultSelect() { return defaultSelect; }
            public void setDefaultSelect(String defaultSelect) { this.defaultSelect = defaultSelect; }
        }
    }
}
