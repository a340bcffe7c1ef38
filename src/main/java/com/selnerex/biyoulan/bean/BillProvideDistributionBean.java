/*
 * Holds a parsed account-list answer: data.accountlist has one AccountlistBean per account, with
 * every value kept as the string received.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The ledger accounts of the user's suppliers ("101") or distributors ("202").
 */
public class BillProvideDistributionBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<AccountlistBean> accountlist;

        public List<AccountlistBean> getAccountlist() { return accountlist; }

        /**
         * a_rank and is_up_low have setters but no getters, so they can be written but not read
         * back through this class.
         */
        public static class AccountlistBean {
            private String a_rank;
            private String a_uid;
            private String a_name;
            /**
             * The balance stays text; nothing here converts it to a number.
             */
            private String a_balance;
            private String is_up_low;

            public String getA_uid() { return a_uid; }
            public String getA_name() { return a_name; }
            public String getA_balance() { return a_balance; }
            public void setA_rank(String a_rank) { this.a_rank = a_rank; }
            public void setA_uid(String a_uid) { this.a_uid = a_uid; }
            public void setA_name(String a_name) { this.a_name = a_name; }
            public void setA_balance(String a_balance) { this.a_balance = a_balance; }
            public void setIs_up_low(String is_up_low) { this.is_up_low = is_up_low; }
        }
    }
}
