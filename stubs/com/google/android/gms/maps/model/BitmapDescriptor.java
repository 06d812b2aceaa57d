/*
 * Stand-in for Google Maps' BitmapDescriptor (Play services maps SDK): the image of a marker,
 * kept as the bitmap or the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Stand-in only: the bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in only: the resource given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in only: the hue of a default marker, else -1. */
    public float getHue() {
        return hue;
    }
}
