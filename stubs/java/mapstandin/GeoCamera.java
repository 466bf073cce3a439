/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * Centre and zoom kept by the stand-in map: the base of each stand-in's model.CameraPosition.
 */
package mapstandin;

public abstract class GeoCamera<L extends GeoPoint<L>, C extends GeoCamera<L, C>> {
    public final L target;
    public final float zoom;

    protected GeoCamera(L target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** A camera of the same SDK at the given centre and zoom. */
    protected abstract C at(L target, float zoom);
}
