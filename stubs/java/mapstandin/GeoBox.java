/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * A box of two corners, the base of each stand-in's model.LatLngBounds; the builder grows it around the points it is given.
 */
package mapstandin;

public abstract class GeoBox<L extends GeoPoint<L>> {
    public final L southwest;
    public final L northeast;

    protected GeoBox(L southwest, L northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The builder of an SDK's box type B; S is that SDK's builder itself. */
    public abstract static class Builder<L extends GeoPoint<L>, B extends GeoBox<L>, S extends Builder<L, B, S>> {
        private double mSouth = Double.POSITIVE_INFINITY, mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.POSITIVE_INFINITY, mEast = Double.NEGATIVE_INFINITY;
        private L mAny;

        @SuppressWarnings("unchecked")
        public S include(L point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            // Plain min and max; Google's builder takes the narrower span across the 180th
            // meridian.
            mWest = Math.min(mWest, point.longitude);
            mEast = Math.max(mEast, point.longitude);
            mAny = point;
            return (S) this;
        }

        public B build() {
            if (mSouth > mNorth) {
                throw new IllegalStateException("no included points");
            }
            return box(mAny.at(mSouth, mWest), mAny.at(mNorth, mEast));
        }

        /** The SDK's box of the two corners. */
        protected abstract B box(L southwest, L northeast);
    }
}
