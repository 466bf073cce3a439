/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor (the outside SDK can't be had here).
 * Holds the marker bitmap it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
