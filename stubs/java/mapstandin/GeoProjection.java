/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * Plain linear projection of the stand-in map (256 px per 360 degrees at zoom 0): the base of each stand-in's Projection.
 */
package mapstandin;

import android.graphics.Point;

public abstract class GeoProjection<L extends GeoPoint<L>> {
    private final GeoCamera<L, ?> mCamera;
    private final int mWidth, mHeight;

    protected GeoProjection(GeoCamera<L, ?> camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mCamera.zoom) / 360.0;
    }

    /**
     * Latitude maps linearly here, while the real projection is Mercator, so north-south screen
     * distances differ.
     */
    public Point toScreenLocation(L point) {
        double ppd = pixelsPerDegree();
        return new Point((int) Math.round(mWidth / 2.0 + (point.longitude - mCamera.target.longitude) * ppd),
                (int) Math.round(mHeight / 2.0 - (point.latitude - mCamera.target.latitude) * ppd));
    }

    public L fromScreenLocation(Point point) {
        double ppd = pixelsPerDegree();
        return mCamera.target.at(mCamera.target.latitude - (point.y - mHeight / 2.0) / ppd,
                mCamera.target.longitude + (point.x - mWidth / 2.0) / ppd);
    }

    /** A corner of the shown box: its north-east one, or else its south-west one. */
    protected L visibleCorner(boolean northeast) {
        L nw = fromScreenLocation(new Point(0, 0));
        L se = fromScreenLocation(new Point(mWidth, mHeight));
        return northeast ? nw.at(nw.latitude, se.longitude) : nw.at(se.latitude, nw.longitude);
    }
}
