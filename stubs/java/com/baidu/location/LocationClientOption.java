// Stand-in for the Baidu location SDK (a location device): how to locate; only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;

    /** The fix here comes from a setting, not from GPS. */
    public void setOpenGps(boolean openGps) {
    }

    /** The fix here is given in the one coordinate system of the setting. */
    public void setCoorType(String coorType) {
    }

    /** Fixes here carry no address. */
    public void setIsNeedAddress(boolean needAddress) {
    }

    /** Fixes repeat every span ms when it is at least 1000; otherwise one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
