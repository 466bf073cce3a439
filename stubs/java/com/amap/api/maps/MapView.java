/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView (the outside SDK can't be had here).
 * A plain view that keeps the markers, lines and camera it is given (shared core: mapstandin.GeoMapView).
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

import mapstandin.GeoMapView;

public class MapView extends GeoMapView<AMap> {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AMap makeMap() {
        return new AMap(this);
    }
}
