// Stand-in for Google Maps' MapsInitializer (play-services-maps needs Google Play services on a
// device): there is no renderer to load here, so initialising always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code (ConnectionResult.SUCCESS). */
    public static int initialize(Context context) {
        return 0;
    }
}
