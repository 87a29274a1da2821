/*
 * Stand-in for AMap's 2D map SDK, which draws its map from AMap's tile servers that no run here may
 * reach: a plain view that keeps the camera and the markers and does their geometry.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
