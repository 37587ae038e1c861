// Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services on a
// device): a change of the camera, made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update is applied to the current one. */
    abstract CameraPosition applyTo(CameraPosition current);
}
