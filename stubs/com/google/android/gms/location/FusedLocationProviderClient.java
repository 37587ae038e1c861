// Stand-in for play-services-location's FusedLocationProviderClient (the fused location provider is
// a Google Play services device service): hands requests on to android.location.LocationManager.
// Each fix of the providers the request's priority asks for (high accuracy: GPS and network;
// balanced and low power: network; no power: passive) reaches the callback as a LocationResult on
// the given looper; the newest last known fix of those providers is delivered right away, as the
// real client soon delivers the current fix. Each delivery is the app's own copy of the fix.
// Registrations are kept per callback for the whole process, as the device service keeps them, so
// any client removes them.
// The request methods return nothing here (the real ones return a Task the app does not use).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final Map<LocationCallback, List<LocationListener>> registrations = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        // the application's manager: the one every client (and the device's fixes) share
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback,
                                       Looper looper) {
        removeLocationUpdates(callback);
        List<LocationListener> listeners = new ArrayList<>();
        registrations.put(callback, listeners);

        Location lastKnown = null;
        for (String provider : providersFor(request.getPriority())) {
            LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(location))));
            listeners.add(listener);
            locationManager.requestLocationUpdates(provider, 0, 0, listener, looper);

            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (lastKnown == null || known.getTime() > lastKnown.getTime())) {
                lastKnown = known;
            }
        }

        if (lastKnown != null) {
            Location fix = new Location(lastKnown);
            new Handler(looper).post(() -> {
                if (registrations.get(callback) == listeners) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
                }
            });
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = registrations.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    private static List<String> providersFor(int priority) {
        List<String> providers = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.NETWORK_PROVIDER);
        } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        } else {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }
}
