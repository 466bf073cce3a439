/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition (the outside SDK can't be had here).
 * Centre and zoom kept by the stand-in map (shared core: mapstandin.GeoCamera).
 */
package com.google.android.gms.maps.model;

import mapstandin.GeoCamera;

public final class CameraPosition extends GeoCamera<LatLng, CameraPosition> {
    public CameraPosition(LatLng target, float zoom) {
        super(target, zoom);
    }

    @Override
    protected CameraPosition at(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
