/*
 * Parsed ledger with one account: the balance, income and expenditure totals as strings, the
 * totals page URL, and datelist, where each date holds that day's DatasBean entries.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The ledger kept with one supplier or distributor, entries grouped by date.
 */
public class MyBillWithCertainPeopleBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String balance;
        private String income;
        private String expenditure;
        private String url;
        private List<DatelistBean> datelist;

        public String getBalance() { return balance; }
        public String getIncome() { return income; }
        public String getExpenditure() { return expenditure; }
        /** Web page of the totals. */
        public String getUrl() { return url; }
        public List<DatelistBean> getDatelist() { return datelist; }

        /**
         * Distinct from the package-level DatelistBean, which has only datetime; this nested one
         * also carries the day's entries.
         */
        public static class DatelistBean {
            private String datetime;
            private List<DatasBean> datas;

            public String getDatetime() { return datetime; }
            public List<DatasBean> getDatas() { return datas; }
        }
    }
}
