/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.PolylineOptions (the outside SDK can't be had here).
 * Points, colour and width of a line to add (shared core: mapstandin.GeoLineOptions).
 */
package com.amap.api.maps.model;

import mapstandin.GeoLineOptions;

public final class PolylineOptions extends GeoLineOptions<LatLng, PolylineOptions> {
}
