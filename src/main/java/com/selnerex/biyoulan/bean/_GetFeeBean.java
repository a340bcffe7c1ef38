package com.selnerex.biyoulan.bean;

/**
 * The fee, arrival time and net amount of a withdrawal.
 */
public class _GetFeeBean {

    public Data data;

    public static class Data {
        public String money_fee;
        public String wallet_time;
        public String wallet_money;
    }
}
