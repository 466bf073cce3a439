/*
 * Stand-in for the AMap SDK's com.amap.api.maps.Projection (the outside SDK can't be had here).
 * Plain linear projection of the stand-in map (shared core: mapstandin.GeoProjection).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

import mapstandin.GeoProjection;

public final class Projection extends GeoProjection<LatLng> {
    Projection(CameraPosition camera, int width, int height) {
        super(camera, width, height);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(visibleCorner(false), visibleCorner(true)));
    }
}
