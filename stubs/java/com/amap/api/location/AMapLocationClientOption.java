/*
 * Stand-in for AMap's location SDK, which locates through AMap's servers with a key that no run here
 * may reach: it reports the device's last known location from Android's own LocationManager.
 */
package com.amap.api.location;

/**
 * The stand-in always answers once, from the last known fix, and never with an address, which is
 * what the app asks for, so the options change nothing.
 */
public class AMapLocationClientOption {
    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setNeedAddress(boolean needAddress) {
    }
}
