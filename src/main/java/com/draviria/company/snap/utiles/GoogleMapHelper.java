/*
 * Builds the camera update and marker options that the order map needs, so every camera move uses
 * the same zoom.
 */
package com.draviria.company.snap.utiles;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Camera moves and the driver's marker for the order map.
 */
public class GoogleMapHelper {

    /**
     * Every camera move made with buildCameraUpdate uses this one zoom level.
     */
    private static final float ZOOM_LEVEL = 16;

    public CameraUpdate buildCameraUpdate(LatLng latLng) {
        return CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
    }

    public MarkerOptions getDriverMarkerOptions(Location location) {
        // An anchor of (0.5, 0.5) puts the icon's centre on the driver's point, instead of the
        // default bottom-centre.
        return new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                .anchor(0.5f, 0.5f);
    }
}
