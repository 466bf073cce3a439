/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.LatLngBounds (the outside SDK can't be had here).
 * A box of two corners; the builder grows it around the points it is given (shared core: mapstandin.GeoBox).
 */
package com.amap.api.maps.model;

import mapstandin.GeoBox;

public final class LatLngBounds extends GeoBox<LatLng> {
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        super(southwest, northeast);
    }

    public static final class Builder extends GeoBox.Builder<LatLng, LatLngBounds, Builder> {
        @Override
        protected LatLngBounds box(LatLng southwest, LatLng northeast) {
            return new LatLngBounds(southwest, northeast);
        }
    }
}
