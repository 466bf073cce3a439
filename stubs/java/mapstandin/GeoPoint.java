/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * A plain coordinate pair: the base of each stand-in's model.LatLng.
 */
package mapstandin;

public abstract class GeoPoint<L extends GeoPoint<L>> {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given; the real LatLng clamps latitude and wraps longitude.
     */
    protected GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** A point of the same SDK at the given coordinates. */
    protected abstract L at(double latitude, double longitude);

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
