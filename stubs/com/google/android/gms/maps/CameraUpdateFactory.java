// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services on
// a device): makes the camera changes the app asks a GoogleMap for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    /** Centres the camera on latLng at the given zoom, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return cameraPosition;
            }
        };
    }

    /** Changes the zoom, keeping the target, tilt and bearing. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        };
    }
}
