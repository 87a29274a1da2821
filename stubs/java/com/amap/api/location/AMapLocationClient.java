/*
 * Stand-in for AMap's location SDK, which locates through AMap's servers with a key that no run here
 * may reach: it reports the device's last known location from Android's own LocationManager.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /**
     * Neither provider has a fix, or the location permission is missing.
     */
    public static final int ERROR_NO_FIX = 12;

    private final Context mContext;
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Reports the last known GPS fix, else the network one, to the listener on the main thread.
     */
    public void startLocation() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException ignored) {
        }
        final AMapLocation location = fix == null
                ? new AMapLocation(0, 0, ERROR_NO_FIX, "没有可用的定位结果")
                : new AMapLocation(fix.getLatitude(), fix.getLongitude(), 0, "success");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * Drops the listener, so a fix still on its way is not reported.
     */
    public void onDestroy() {
        mListener = null;
    }
}
