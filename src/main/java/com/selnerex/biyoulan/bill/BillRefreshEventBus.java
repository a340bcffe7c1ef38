/*
 * Holds one message string set at construction and read back through getMessage.
 */
package com.selnerex.biyoulan.bill;

public class BillRefreshEventBus {

    private String mMessage;

    public BillRefreshEventBus(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

}
