/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.Projection (the outside SDK can't be had here).
 * Plain linear projection of the stand-in map (shared core: mapstandin.GeoProjection).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import mapstandin.GeoProjection;

public final class Projection extends GeoProjection<LatLng> {
    Projection(CameraPosition camera, int width, int height) {
        super(camera, width, height);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(visibleCorner(false), visibleCorner(true)));
    }
}
