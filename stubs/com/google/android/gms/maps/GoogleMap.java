// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on a device;
// drawing is the renderer's): the map's state without the drawing. It keeps its markers, circles,
// camera, style, settings and listeners. Camera moves are reported to the camera listeners on the
// main looper after the move (started, move, idle), as the real map does, and one idle is reported
// when the map first shows.
//
// The stand-in's own public hooks (there is no screen to touch here):
//  - clickMarker(Marker): a person's tap on a marker. It goes to the OnMarkerClickListener; when that
//    does not consume it, the camera moves to the marker, the real map's default.
//  - dragTo(LatLng): a person's drag of the map that leaves the centre at the given point; reported
//    with REASON_GESTURE.
//  - getMarkers() / getCircles(): what the map holds now.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // a fresh map looks at 0,0 from the farthest zoom
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private boolean shown;

    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;

    private final Context context;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker and circle. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera now; the listeners hear of it on the main looper. */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        handler.post(() -> reportMove(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION));
    }

    /** Moves the camera on the main looper, as at the end of an animation, and reports it. */
    public void animateCamera(CameraUpdate update) {
        animate(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Keeps the style; the renderer would draw with it. */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    /** As the real map: the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * A person's tap on a marker (stand-in hook). Returns true when the click listener consumed
     * it; otherwise the camera moves to the marker.
     */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        animate(CameraUpdateFactory.newLatLng(marker.getPosition()),
                OnCameraMoveStartedListener.REASON_API_ANIMATION);
        return false;
    }

    /** A person's drag of the map, leaving its centre at target (stand-in hook). */
    public void dragTo(LatLng target) {
        animate(CameraUpdateFactory.newLatLng(target), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** The markers the map holds now (stand-in hook). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The circles the map holds now (stand-in hook). */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The style last set (stand-in hook). */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /** Called by MapView after the map went to its OnMapReadyCallback: the first idle. */
    void shown() {
        if (!shown) {
            shown = true;
            handler.post(() -> {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    Handler getHandler() {
        return handler;
    }

    private void animate(CameraUpdate update, int reason) {
        handler.post(() -> {
            camera = update.applyTo(camera);
            reportMove(reason);
        });
    }

    private void reportMove(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
