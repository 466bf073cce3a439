/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptorFactory (the outside SDK can't be had here).
 * Wraps a bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
