/*
 * Stand-in for AMap's search SDK, whose reverse geocoding asks AMap's web service with a key that no
 * run here may reach: it answers on the main thread with one POI named after the queried point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint mPoint;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
