// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services on a
// device): the image of a marker, kept as the drawable resource id, the bitmap, or the hue of the
// default pin it was made from. Drawing it is the renderer's.
// The getters are the stand-in's own, so a test can see which image a marker carries.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The drawable resource id, or 0 when made from a bitmap or a hue. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null when made from a resource or a hue. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The default pin's hue (0 = red when none was given). */
    public float getHue() {
        return hue;
    }
}
