// Stand-in for play-services-location's LocationCallback (the fused location provider needs Google
// Play services on a device): the app overrides onLocationResult to receive fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {

    /** Receives the fixes; does nothing unless overridden, as in the library. */
    public void onLocationResult(LocationResult result) {
    }
}
