/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.LatLng (the outside SDK can't be had here).
 * A plain coordinate pair (shared core: mapstandin.GeoPoint).
 */
package com.amap.api.maps.model;

import mapstandin.GeoPoint;

public final class LatLng extends GeoPoint<LatLng> {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }

    @Override
    protected LatLng at(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }
}
