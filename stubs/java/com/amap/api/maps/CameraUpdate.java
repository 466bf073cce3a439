/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate (the outside SDK can't be had here).
 * A camera move: to a point and zoom, to a zoom, or around a box (shared core: mapstandin.GeoCameraUpdate).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import mapstandin.GeoCameraUpdate;

public final class CameraUpdate extends GeoCameraUpdate<LatLng, CameraPosition> {
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        super(target, zoom, bounds, padding);
    }
}
