/*
 * Moves a map marker from its current spot to a target over one second, easing in and out. On each
 * animation frame the interpolator sets the marker's position.
 */
package com.draviria.company.snap.utiles;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a marker from where it is to a new position.
 */
public class MarkerAnimationHelper {

    private static final long DURATION_MS = 1000;

    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
                                         final LatLngInterpolator latLngInterpolator) {
        // The start is captured once, so every frame works from the original point, not from the
        // marker's latest position.
        final LatLng startPosition = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // getAnimatedFraction is the eased fraction, so the marker starts slowly, speeds up, then
        // slows into finalPosition at a fraction of 1.
        animator.addUpdateListener(animation -> marker.setPosition(
                latLngInterpolator.interpolate(animation.getAnimatedFraction(), startPosition, finalPosition)));
        animator.start();
    }
}
