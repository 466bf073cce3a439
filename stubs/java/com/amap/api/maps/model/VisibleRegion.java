/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.VisibleRegion (the outside SDK can't be had here).
 * The box the stand-in map view shows.
 */
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
