/*
 * Stand-in for AMap's 2D map SDK, which draws its map from AMap's tile servers that no run here may
 * reach: a plain view that keeps the camera and the markers and does their geometry.
 */
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide, and the camera's
 * target sits at the view's centre.
 */
public class Projection {
    private final CameraPosition mCameraPosition;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition cameraPosition, int width, int height) {
        mCameraPosition = cameraPosition;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double worldSize = 256 * Math.pow(2, mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        double x = (worldX(latLng) - worldX(target)) * worldSize;
        double y = (worldY(latLng) - worldY(target)) * worldSize;
        return new Point((int) Math.round(mWidth / 2.0 + x), (int) Math.round(mHeight / 2.0 + y));
    }

    private static double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double latitude = Math.toRadians(latLng.latitude);
        return (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2;
    }
}
