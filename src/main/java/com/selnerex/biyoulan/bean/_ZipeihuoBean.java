/*
 * Holds the self-delivering seller's name and mobile; like _WuliuBean, private fields with getters
 * only, set only by parsing.
 */
package com.selnerex.biyoulan.bean;

/**
 * The seller who delivers an order himself.
 */
public class _ZipeihuoBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String sel_name;
        private String sel_mobile;

        public String getSel_name() { return sel_name; }
        public String getSel_mobile() { return sel_mobile; }
    }
}
