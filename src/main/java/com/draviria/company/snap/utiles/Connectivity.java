/*
 * Answers two questions from Android's system services: is the active network connected over Wi-Fi
 * or over mobile data, and is at least one location provider on. Each method reads fresh state on
 * every call and caches nothing.
 */
package com.draviria.company.snap.utiles;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online (by Wi-Fi or mobile data) and whether its location service is on.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which is why both
        // checks below test info for null first.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // True only for a connected Wi-Fi network, so a device online through mobile data gets
        // false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts: GPS off with network location on still gives true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
