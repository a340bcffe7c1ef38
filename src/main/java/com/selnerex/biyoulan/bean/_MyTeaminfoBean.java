package com.selnerex.biyoulan.bean;

/**
 * Who the agent belongs to: the direct leader and the top agent (zs_*).
 */
public class _MyTeaminfoBean {

    public Data data;

    public static class Data {
        public String headpic;
        public String name;
        public String nickrname;
        public String mobile;
        public String rank;
        public String zs_headpic;
        public String zs_name;
        public String zs_nickrname;
        public String zs_mobile;
        public String zs_weixin;
        public String zs_rank;
    }
}
