package com.selnerex.biyoulan.bean;

import java.util.List;

/** One goods with its specs (the goods-detail answer). */
public class _PerGoodDetailBean {

    public Data data;

    public static class Data {
        public String g_id;
        public String g_name;
        public String sg_id;
        public String sel_id;
        public String sel_shopname;
        public String yd_mprice;
        public String yd_stock;
        public String yd_unit;
        /** The user's cart count, when the answer tells it. */
        public String cartnum;
        public List<Ydition> ydition;

        /** One spec of the goods. */
        public static class Ydition {
            public String yd_id;
            public String yd_name;
            public String yd_mprice;
            public String edition_img1;
        }
    }
}
