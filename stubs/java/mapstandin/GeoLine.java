/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * A line the stand-in map keeps and draws: the base of each stand-in's model.Polyline.
 */
package mapstandin;

import java.util.ArrayList;
import java.util.List;

public abstract class GeoLine<L extends GeoPoint<L>> {
    private final List<L> mPoints;
    private final int mColor;
    private final float mWidth;

    protected GeoLine(GeoLineOptions<L, ?> options) {
        mPoints = new ArrayList<L>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
    }

    public List<L> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
