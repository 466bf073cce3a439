/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.MarkerOptions (the outside SDK can't be had here).
 * Position and icon of a marker to add (shared core: mapstandin.GeoMarkerOptions).
 */
package com.amap.api.maps.model;

import mapstandin.GeoMarkerOptions;

public final class MarkerOptions extends GeoMarkerOptions<LatLng, BitmapDescriptor, MarkerOptions> {
    private boolean mPerspective;
    private String mTitle, mSnippet;

    public MarkerOptions perspective(boolean perspective) {
        mPerspective = perspective;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }
}
