// Stand-in for Google Maps' MapView (play-services-maps needs Google Play services on a device):
// a plain FrameLayout usable from layouts that owns one GoogleMap and hands it to getMapAsync's
// callback later on the main looper, as the real view does once the map is loaded. The lifecycle
// calls only drive the renderer in the real view, so they do nothing here, except onDestroy, which
// drops the map's pending deliveries and camera reports.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(getContext());
        }
        GoogleMap readyMap = map;
        readyMap.getHandler().post(() -> {
            callback.onMapReady(readyMap);
            readyMap.shown();
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        // the renderer's
    }

    public void onStart() {
        // the renderer's
    }

    public void onResume() {
        // the renderer's
    }

    public void onPause() {
        // the renderer's
    }

    public void onStop() {
        // the renderer's
    }

    public void onDestroy() {
        if (map != null) {
            map.getHandler().removeCallbacksAndMessages(null);
        }
    }

    public void onLowMemory() {
        // the renderer's
    }

    public void onSaveInstanceState(Bundle outState) {
        // the renderer's
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        // the renderer's
    }

    public void onExitAmbient() {
        // the renderer's
    }
}
