/*
 * Stand-in for AMap's search SDK, whose reverse geocoding asks AMap's web service with a key that no
 * run here may reach: it answers on the main thread with one POI named after the queried point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> mPois;

    RegeocodeAddress(List<PoiItem> pois) {
        mPois = pois;
    }

    public List<PoiItem> getPois() {
        return mPois;
    }
}
