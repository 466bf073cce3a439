/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.VisibleRegion (the outside SDK can't be had here).
 * The box the stand-in map view shows.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
