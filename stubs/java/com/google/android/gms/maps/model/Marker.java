/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker (the outside SDK can't be had here).
 * Keeps its position, icon and visibility; ids are unique ("Marker0", "Marker1", ...) (shared core: mapstandin.GeoMarker).
 */
package com.google.android.gms.maps.model;

import mapstandin.GeoMarker;

public final class Marker extends GeoMarker<LatLng, Marker> {
    public Marker(Owner<Marker> owner, MarkerOptions options) {
        super(owner, options);
    }
}
