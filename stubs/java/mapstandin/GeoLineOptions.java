/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * Points, colour and width of a line to add: the base of each stand-in's model.PolylineOptions (S is that class itself).
 */
package mapstandin;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class GeoLineOptions<L extends GeoPoint<L>, S extends GeoLineOptions<L, S>> {
    final List<L> mPoints = new ArrayList<L>();
    int mColor = Color.BLACK;
    float mWidth = 10f;

    @SuppressWarnings("unchecked")
    public S add(L point) {
        mPoints.add(point);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S color(int color) {
        mColor = color;
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S width(float width) {
        mWidth = width;
        return (S) this;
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
