package com.draviria.company.snap.utiles;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point between two positions, for a fraction from 0 (at a) to 1 (at b).
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Moves along the great circle through both points, at a steady speed.
     */
    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);

            // Central angle between the points (haversine).
            double sinHalfLat = Math.sin((toLat - fromLat) / 2);
            double sinHalfLng = Math.sin((toLng - fromLng) / 2);
            double angle = 2 * Math.asin(Math.sqrt(sinHalfLat * sinHalfLat
                    + Math.cos(fromLat) * Math.cos(toLat) * sinHalfLng * sinHalfLng));
            double sinAngle = Math.sin(angle);
            if (sinAngle < 1E-9) {
                // The same point (or nearly): no arc to follow.
                return new LatLng(from.latitude + fraction * (to.latitude - from.latitude),
                        from.longitude + fraction * (to.longitude - from.longitude));
            }

            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Weighted sum of the two points as unit vectors, then back to latitude/longitude.
            double x = a * Math.cos(fromLat) * Math.cos(fromLng) + b * Math.cos(toLat) * Math.cos(toLng);
            double y = a * Math.cos(fromLat) * Math.sin(fromLng) + b * Math.cos(toLat) * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }
    }
}
