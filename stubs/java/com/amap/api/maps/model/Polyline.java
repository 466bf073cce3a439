/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline (the outside SDK can't be had here).
 * A line the stand-in map keeps and draws (shared core: mapstandin.GeoLine).
 */
package com.amap.api.maps.model;

import mapstandin.GeoLine;

public final class Polyline extends GeoLine<LatLng> {
    public Polyline(PolylineOptions options) {
        super(options);
    }
}
