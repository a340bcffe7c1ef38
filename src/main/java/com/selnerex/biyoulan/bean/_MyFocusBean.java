/*
 * Holds the followed-goods answer: a status, a message and a list that pairs each goods id with
 * its name, price and image.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** The goods the user follows. */
public class _MyFocusBean {

    public String status;
    public String msg;
    public List<Data> data;

    public static class Data {
        public String g_id;
        public GoodsInfo goods_info;
    }

    public static class GoodsInfo {
        public String g_name;
        public String yd_mprice;
        public String edition_img1;
    }
}
