/*
 * Stand-in for AMap's location SDK, which locates through AMap's servers with a key that no run here
 * may reach: it reports the device's last known location from Android's own LocationManager.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
