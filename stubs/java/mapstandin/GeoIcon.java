/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * Holds the marker bitmap it was made from: the base of each stand-in's model.BitmapDescriptor.
 */
package mapstandin;

import android.graphics.Bitmap;

public abstract class GeoIcon {
    final Bitmap mBitmap;

    protected GeoIcon(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
