/*
 * Stand-in for AMap's search SDK, whose reverse geocoding asks AMap's web service with a key that no
 * run here may reach: it answers on the main thread with one POI named after the queried point.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String mTitle;

    public PoiItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
