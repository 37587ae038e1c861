// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps needs Google Play services
// on a device): makes marker images from a drawable resource, a bitmap, or the default pin.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, 0);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(0, image, 0);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, null, 0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, null, hue);
    }
}
