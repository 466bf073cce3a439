/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate (the outside SDK can't be had here).
 * A camera move: to a point and zoom, to a zoom, or around a box.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /** The camera after this update, for a view of width x height pixels (256 px per 360 degrees at zoom 0). */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (mBounds != null) {
            LatLng centre = new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
                    (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
            double spanLat = mBounds.northeast.latitude - mBounds.southwest.latitude;
            double spanLng = mBounds.northeast.longitude - mBounds.southwest.longitude;
            int w = width - 2 * mPadding, h = height - 2 * mPadding;
            float zoom = CameraUpdateFactory.MAX_ZOOM;
            if (w > 0 && h > 0) {
                double z = Double.POSITIVE_INFINITY;
                if (spanLng > 0) z = Math.min(z, Math.log(w * 360.0 / (256 * spanLng)) / Math.log(2));
                if (spanLat > 0) z = Math.min(z, Math.log(h * 360.0 / (256 * spanLat)) / Math.log(2));
                zoom = (float) Math.max(CameraUpdateFactory.MIN_ZOOM, Math.min(CameraUpdateFactory.MAX_ZOOM, z));
            } else {
                zoom = current.zoom;
            }
            return new CameraPosition(centre, zoom);
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Math.max(CameraUpdateFactory.MIN_ZOOM, Math.min(CameraUpdateFactory.MAX_ZOOM, mZoom < 0 ? current.zoom : mZoom));
        return new CameraPosition(target, zoom);
    }
}
