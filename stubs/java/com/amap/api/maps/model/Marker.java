/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (the outside SDK can't be had here).
 * Keeps its position, icon and visibility; ids are unique ("Marker0", "Marker1", ...).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    /** The map that owns the marker; it shows the info window and forgets removed markers. */
    public interface Owner {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);

        void changed();
    }

    private static int sNextId = 0;

    private final String mId;
    private final Owner mOwner;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private boolean mVisible = true;

    public Marker(Owner owner, MarkerOptions options) {
        synchronized (Marker.class) {
            mId = "Marker" + (sNextId++);
        }
        mOwner = owner;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** The icon's bitmap, or null for the default marker. */
    public Bitmap getIconBitmap() {
        return mIcon == null ? null : mIcon.getBitmap();
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            mOwner.hideInfoWindow(this);
        }
        mOwner.changed();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
