/*
 * Stand-in for Google Play services' maps BitmapDescriptor (Play services and its map renderer
 * can't run here): holds the marker image it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Not in the real API: the image, for tests.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
