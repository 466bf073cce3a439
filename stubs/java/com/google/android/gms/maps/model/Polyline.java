/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polyline (the outside SDK can't be had here).
 * A line the stand-in map keeps and draws (shared core: mapstandin.GeoLine).
 */
package com.google.android.gms.maps.model;

import mapstandin.GeoLine;

public final class Polyline extends GeoLine<LatLng> {
    public Polyline(PolylineOptions options) {
        super(options);
    }
}
