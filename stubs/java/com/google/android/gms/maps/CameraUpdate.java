/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate (the outside SDK can't be had here).
 * A camera move: to a point and zoom, to a zoom, or around a box (shared core: mapstandin.GeoCameraUpdate).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import mapstandin.GeoCameraUpdate;

public final class CameraUpdate extends GeoCameraUpdate<LatLng, CameraPosition> {
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        super(target, zoom, bounds, padding);
    }
}
