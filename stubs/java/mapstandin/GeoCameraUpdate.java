/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * A camera move: to a point and zoom, to a zoom, or around a box; the base of each stand-in's CameraUpdate.
 */
package mapstandin;

public abstract class GeoCameraUpdate<L extends GeoPoint<L>, C extends GeoCamera<L, C>> {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 19f;

    final L mTarget;
    final float mZoom;
    final GeoBox<L> mBounds;
    final int mPadding;

    protected GeoCameraUpdate(L target, float zoom, GeoBox<L> bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /** The camera after this update, for a view of width x height pixels (256 px per 360 degrees at zoom 0). */
    C apply(C current, int width, int height) {
        if (mBounds != null) {
            L centre = mBounds.southwest.at((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
                    (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
            double spanLat = mBounds.northeast.latitude - mBounds.southwest.latitude;
            double spanLng = mBounds.northeast.longitude - mBounds.southwest.longitude;
            int w = width - 2 * mPadding, h = height - 2 * mPadding;
            float zoom = MAX_ZOOM;
            if (w > 0 && h > 0) {
                double z = Double.POSITIVE_INFINITY;
                if (spanLng > 0) z = Math.min(z, Math.log(w * 360.0 / (256 * spanLng)) / Math.log(2));
                if (spanLat > 0) z = Math.min(z, Math.log(h * 360.0 / (256 * spanLat)) / Math.log(2));
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
            } else {
                // A view not yet laid out keeps the old zoom; Google's map throws
                // IllegalStateException instead.
                zoom = current.zoom;
            }
            return current.at(centre, zoom);
        }
        L target = mTarget != null ? mTarget : current.target;
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom < 0 ? current.zoom : mZoom));
        return current.at(target, zoom);
    }
}
