/*
 * Stand-in for AMap's location SDK, which locates through AMap's servers with a key that no run here
 * may reach: it reports the device's last known location from Android's own LocationManager.
 */
package com.amap.api.location;

/**
 * The stand-in always answers once, from the last known fix, and never with an address, so the
 * options asked for are only kept.
 */
public class AMapLocationClientOption {
    private boolean mOnceLocationLatest;
    private boolean mNeedAddress = true;

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        mOnceLocationLatest = onceLocationLatest;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
