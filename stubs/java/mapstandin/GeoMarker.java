/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * The base of each stand-in's model.Marker (M is that class itself): keeps its position, icon and visibility;
 * ids are unique per SDK ("Marker0", "Marker1", ...).
 */
package mapstandin;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public abstract class GeoMarker<L extends GeoPoint<L>, M extends GeoMarker<L, M>> {
    /** The map that owns the marker; it shows the info window and forgets removed markers. */
    public interface Owner<M> {
        void showInfoWindow(M marker);

        void hideInfoWindow(M marker);

        boolean isInfoWindowShown(M marker);

        void remove(M marker);

        void changed();
    }

    private static final Map<Class<?>, Integer> sNextIds = new HashMap<Class<?>, Integer>();

    private final String mId;
    private final Owner<M> mOwner;
    private final L mPosition;
    private final GeoIcon mIcon;
    private boolean mVisible = true;

    protected GeoMarker(Owner<M> owner, GeoMarkerOptions<L, ?, ?> options) {
        synchronized (sNextIds) {
            Integer next = sNextIds.get(getClass());
            int id = next == null ? 0 : next;
            sNextIds.put(getClass(), id + 1);
            mId = "Marker" + id;
        }
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    @SuppressWarnings("unchecked")
    private M self() {
        return (M) this;
    }

    public String getId() {
        return mId;
    }

    /**
     * The position is fixed once the marker is made; the real Marker can also move it with
     * setPosition.
     */
    public L getPosition() {
        return mPosition;
    }

    /** The icon's bitmap, or null for the default marker. */
    public Bitmap getIconBitmap() {
        return mIcon == null ? null : mIcon.getBitmap();
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(self());
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(self());
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(self());
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            mOwner.hideInfoWindow(self());
        }
        mOwner.changed();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void remove() {
        mOwner.remove(self());
    }
}
