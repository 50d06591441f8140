/*
 * Keeps one shared instance that holds the last drawn polyline, so each new route replaces the
 * previous one instead of stacking on the map.
 */
package com.telrino.customerapp.rider.MapHelper;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws the trip route on the map, one route at a time.
 */
public class MapAnimator {
    private static MapAnimator instance;
    private Polyline route;

    public static MapAnimator getInstance() {
        if (instance == null)
            instance = new MapAnimator();
        return instance;
    }

    public void animateRoute(GoogleMap googleMap, List<LatLng> points) {
        // Removing the old line first keeps at most one route drawn at any time.
        stopAnim();
        route = googleMap.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.BLACK));
    }

    public void stopAnim() {
        if (route != null) {
            route.remove();
            route = null;
        }
    }
}
