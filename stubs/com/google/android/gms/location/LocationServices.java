// Stand-in for play-services-location's LocationServices (the fused location provider needs Google
// Play services on a device): gives the fused location client, which here hands on to the
// platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
