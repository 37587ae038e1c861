// Stand-in for Google Maps' Circle (play-services-maps needs Google Play services on a device):
// a circle on a GoogleMap keeping its centre, radius, colours and visibility; remove() takes it
// off its map. Drawing it is the renderer's.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;
    private boolean visible;

    /** Made by GoogleMap.addCircle; owner is the map's circle list. */
    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        center = options.getCenter();
        radius = options.getRadius();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        visible = options.isVisible();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
