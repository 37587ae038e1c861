// Stand-in for MapRipple (com.arsy.maps_library, not served here): a ripple drawn around a point of
// a GoogleMap. It keeps whether the ripple runs; drawing it is the map renderer's.
package com.arsy.maps_library;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapRipple {

    private boolean animationRunning;

    public MapRipple(GoogleMap googleMap, LatLng latLng, Context context) {
    }

    public void startRippleMapAnimation() {
        animationRunning = true;
    }

    public void stopRippleMapAnimation() {
        animationRunning = false;
    }

    public boolean isAnimationRunning() {
        return animationRunning;
    }
}
