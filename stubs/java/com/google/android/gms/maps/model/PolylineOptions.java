/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.PolylineOptions (the outside SDK can't be had here).
 * Points, colour and width of a line to add (shared core: mapstandin.GeoLineOptions).
 */
package com.google.android.gms.maps.model;

import mapstandin.GeoLineOptions;

public final class PolylineOptions extends GeoLineOptions<LatLng, PolylineOptions> {
}
