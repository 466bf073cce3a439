/*
 * Stores a rectangle's two corners as BaseMarker points, built directly or converted from a Google
 * Maps or AMap LatLngBounds.
 */
package com.calterio.widget.map.model;

import com.google.android.gms.maps.model.LatLngBounds;

public class LLBounds {
    public BaseMarker southwest;
    public BaseMarker northeast;

    /**
     * Takes the northeast corner first.
     */
    public LLBounds(BaseMarker northeast,BaseMarker southwest){
        this.northeast = northeast;
        this.southwest = southwest;
    }
    public LLBounds(LatLngBounds llBounds){
        // Copies only the coordinates, so the new markers have no icon and no linked map markers.
        this.northeast = new BaseMarker(llBounds.northeast.latitude,llBounds.northeast.longitude);
        this.southwest = new BaseMarker(llBounds.southwest.latitude,llBounds.southwest.longitude);
    }
    public LLBounds(com.amap.api.maps.model.LatLngBounds llBounds){
        this.northeast = new BaseMarker(llBounds.northeast.latitude,llBounds.northeast.longitude);
        this.southwest = new BaseMarker(llBounds.southwest.latitude,llBounds.southwest.longitude);
    }
}
