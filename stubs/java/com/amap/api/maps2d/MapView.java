/*
 * Stand-in for AMap's 2D map SDK, which draws its map from AMap's tile servers that no run here may
 * reach: a plain view that keeps the camera and the markers and does their geometry.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds one AMap and draws nothing of it.
 */
public class MapView extends View {
    private final AMap mMap = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A tap (press and release) over a marker goes to the map's marker listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMap.tap(event.getX(), event.getY());
        }
        return true;
    }
}
