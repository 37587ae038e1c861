// Stand-in for Google Maps' CircleOptions (play-services-maps needs Google Play services on a
// device): the settings a circle is added with.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Unlike the Maps CircleOptions, this stub does not implement Parcelable, so it cannot be put into
 * a Bundle or an Intent.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private boolean visible = true;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isVisible() {
        return visible;
    }
}
