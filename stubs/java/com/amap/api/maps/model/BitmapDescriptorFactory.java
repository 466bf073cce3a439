/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory (the outside SDK can't be had here).
 * Wraps a bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
