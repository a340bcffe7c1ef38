package com.selnerex.biyoulan.bill;

public class BillRefreshEventBus {

    private String mAppInterest;

    public BillRefreshEventBus(String appInterest) {
        mAppInterest = appInterest;
    }

    public String getmAppInterest() {
        return mAppInterest;
    }

}
