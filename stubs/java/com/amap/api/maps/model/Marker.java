/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (the outside SDK can't be had here).
 * Keeps its position, icon and visibility; ids are unique ("Marker0", "Marker1", ...) (shared core: mapstandin.GeoMarker).
 */
package com.amap.api.maps.model;

import mapstandin.GeoMarker;

public final class Marker extends GeoMarker<LatLng, Marker> {
    public Marker(Owner<Marker> owner, MarkerOptions options) {
        super(owner, options);
    }
}
