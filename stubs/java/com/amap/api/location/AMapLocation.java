/*
 * Stand-in for AMap's location SDK, which locates through AMap's servers with a key that no run here
 * may reach: it reports the device's last known location from Android's own LocationManager.
 */
package com.amap.api.location;

/**
 * One location result: error code 0 with a position, or a non-zero code with its text.
 */
public class AMapLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        mLatitude = latitude;
        mLongitude = longitude;
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
