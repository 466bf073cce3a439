/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MarkerOptions (the outside SDK can't be had here).
 * Position and icon of a marker to add (shared core: mapstandin.GeoMarkerOptions).
 */
package com.google.android.gms.maps.model;

import mapstandin.GeoMarkerOptions;

public final class MarkerOptions extends GeoMarkerOptions<LatLng, BitmapDescriptor, MarkerOptions> {
}
