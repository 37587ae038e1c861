// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps needs Google Play services on a
// device): receives the GoogleMap of a MapView once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
