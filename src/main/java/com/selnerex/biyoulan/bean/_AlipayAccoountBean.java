/*
 * Holds the parsed list of payout accounts, each with its wallet id, type code and account text.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The seller's payout accounts.
 */
public class _AlipayAccoountBean {

    public List<Data> data;

    public static class Data {
        public String wall_id;
        /** "2" = Alipay. */
        public String type;
        public String account;
    }
}
