/*
 * Stand-in for the AMap SDK's com.amap.api.maps.Projection (the outside SDK can't be had here).
 * Plain linear projection of the stand-in map (256 px per 360 degrees at zoom 0).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth, mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mCamera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng point) {
        double ppd = pixelsPerDegree();
        return new Point((int) Math.round(mWidth / 2.0 + (point.longitude - mCamera.target.longitude) * ppd),
                (int) Math.round(mHeight / 2.0 - (point.latitude - mCamera.target.latitude) * ppd));
    }

    public LatLng fromScreenLocation(Point point) {
        double ppd = pixelsPerDegree();
        return new LatLng(mCamera.target.latitude - (point.y - mHeight / 2.0) / ppd,
                mCamera.target.longitude + (point.x - mWidth / 2.0) / ppd);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nw = fromScreenLocation(new Point(0, 0));
        LatLng se = fromScreenLocation(new Point(mWidth, mHeight));
        return new VisibleRegion(new LatLngBounds(new LatLng(se.latitude, nw.longitude), new LatLng(nw.latitude, se.longitude)));
    }
}
