/*
 * Stand-in for AMap's search SDK, whose reverse geocoding asks AMap's web service with a key that no
 * run here may reach: it answers on the main thread with one POI named after the queried point.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
