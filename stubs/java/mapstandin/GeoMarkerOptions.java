/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * Position and icon of a marker to add: the base of each stand-in's model.MarkerOptions (S is that class itself).
 */
package mapstandin;

public abstract class GeoMarkerOptions<L extends GeoPoint<L>, D extends GeoIcon, S extends GeoMarkerOptions<L, D, S>> {
    L mPosition;
    D mIcon;

    @SuppressWarnings("unchecked")
    public S position(L position) {
        mPosition = position;
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S icon(D icon) {
        mIcon = icon;
        return (S) this;
    }

    public L getPosition() {
        return mPosition;
    }

    public D getIcon() {
        return mIcon;
    }
}
