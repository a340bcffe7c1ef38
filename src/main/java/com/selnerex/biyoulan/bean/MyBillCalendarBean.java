package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The ledger calendar of one month and the entries of the chosen day.
 */
public class MyBillCalendarBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DetaillistBean> detaillist;
        private List<DatelistBean> datelist;
        private String income;
        private String expenditure;
        private String link;

        /** The chosen day (element 0) with its entries. */
        public List<DetaillistBean> getDetaillist() { return detaillist; }
        /** The days of the month that have entries. */
        public List<DatelistBean> getDatelist() { return datelist; }
        public String getIncome() { return income; }
        public String getExpenditure() { return expenditure; }
        /** Web page of the month's totals. */
        public String getLink() { return link; }

        public static class DetaillistBean {
            private String datetime;
            private List<DatasBean> datas;

            public String getDatetime() { return datetime; }
            public List<DatasBean> getDatas() { return datas; }
        }
    }
}
