/*
 * Holds the seller's wallet answer: totals, withdrawable and frozen money, withdrawals, payments
 * and the links shown beside them.
 */
package com.selnerex.biyoulan.bean;

/**
 * The seller's wallet.
 */
public class _SellerWalletBean {

    public Data data;

    public static class Data {
        /**
         * Every amount is kept as text, so a caller that does arithmetic must parse it first.
         */
        public String sel_totalmoney;
        /** Money that can be withdrawn. */
        public String sel_money;
        public String already;
        public String sel_frostmoney;
        public String withdrawals;
        public String payment_total;
        public String is_advance;
        public String prepaid_recharge;
        public String payment_detail;
        public String advance_url;
        public String payment_total_url;
    }
}
