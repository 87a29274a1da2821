/*
 * Stand-in for AMap's 2D map SDK, which draws its map from AMap's tile servers that no run here may
 * reach: a plain view that keeps the camera and the markers and does their geometry.
 */
package com.amap.api.maps2d;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /**
     * How far from a marker's point, in pixels, a tap still hits it.
     */
    private static final int TAP_RADIUS = 32;

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 3);
    private LocationSource mLocationSource;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    AMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource locationSource) {
        mLocationSource = locationSource;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Moves at once, so the listener hears the change and its finish one after the other.
     */
    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition();
        mView.invalidate();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
            mOnCameraChangeListener.onCameraChangeFinish(mCameraPosition);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight());
    }

    /**
     * The nearest marker within TAP_RADIUS of the tap, if any, goes to the marker listener.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        double nearest = TAP_RADIUS;
        for (Marker marker : mMarkers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(point.x - x, point.y - y);
            if (distance <= nearest) {
                nearest = distance;
                hit = marker;
            }
        }
        if (hit != null && mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(hit);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
