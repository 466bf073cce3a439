/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor (the outside SDK can't be had here).
 * Holds the marker bitmap it was made from (shared core: mapstandin.GeoIcon).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import mapstandin.GeoIcon;

public final class BitmapDescriptor extends GeoIcon {
    BitmapDescriptor(Bitmap bitmap) {
        super(bitmap);
    }
}
