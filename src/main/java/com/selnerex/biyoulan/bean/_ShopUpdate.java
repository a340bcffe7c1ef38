package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The seller's shop: the seller-centre dashboard (jikedian) and the shop with its payout accounts (get_shop).
 */
public class _ShopUpdate {

    public Data data;

    public static class Data {
        public String sel_shopname;
        public String money;
        public String order_num;
        /** Brand agency: "0" none, "1" under review, "2" approved. */
        public String agent;
        public String custom;
        public String custom_url;
        public String statistics;
        public String statistics_url;
        public String portrait;
        public String sel_id;
        public String jikequan;
        public String help_url;
        public String is_normal;
        public String is_shopName;
        public List<AgentInfo> agent_info;
        /** Payout accounts bound to the shop. */
        public List<Object> wallet;
    }

    public static class AgentInfo {
        public String bra_id;
        public String rank_id;
    }
}
