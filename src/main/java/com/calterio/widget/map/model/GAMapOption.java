/*
 * Holds map settings, six on/off switches for gestures, zoom controls and z-order plus a map type,
 * and carries them across a Parcel. writeToParcel stores each boolean as an int, 1 for true and 0
 * for false, followed by the map type. CREATOR reads the seven ints back in the same order and
 * applies them through the setters. Both methods must keep the same field order, or values land in
 * the wrong setting.
 */
package com.calterio.widget.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GAMapOption implements Parcelable{

    /**
     * With these defaults, all gestures and zoom controls start on and z-order-on-top starts off.
     */
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    private boolean zOrderOnTop = false;
    private boolean zoomControlsEnabled = true;
    private boolean zoomGesturesEnabled = true;
    /**
     * No value is assigned here, so it starts at 0. Any int is stored and parcelled without a
     * range check.
     */
    private int maptype;


    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }

    public boolean iszOrderOnTop() {
        return zOrderOnTop;
    }

    public void setzOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
    }

    public int getMaptype() {
        return maptype;
    }

    public void setMaptype(int maptype) {
        this.maptype = maptype;
    }

    /**
     * Builds a fresh instance with its defaults, then overwrites every field from the Parcel, so
     * no default survives the read.
     */
    public static final Creator<GAMapOption> CREATOR = new Creator<GAMapOption>() {
        public GAMapOption createFromParcel(Parcel source) {
            int rotateGesturesEnabled = source.readInt();
            int scrollGesturesEnabled = source.readInt();
            int tiltGesturesEnabled = source.readInt();
            int zOrderOnTop = source.readInt();
            int zoomControlsEnabled = source.readInt();
            int zoomGesturesEnabled = source.readInt();
            int maptype = source.readInt();
            GAMapOption gaMapOption = new GAMapOption();
            // Only exactly 1 reads as true. For example, a written false arrives as 0, and 0==1
            // gives false, and any other stray value also gives false.
            gaMapOption.setRotateGesturesEnabled(rotateGesturesEnabled==1);
            gaMapOption.setScrollGesturesEnabled(scrollGesturesEnabled==1);
            gaMapOption.setTiltGesturesEnabled(tiltGesturesEnabled==1);
            gaMapOption.setzOrderOnTop(zOrderOnTop==1);
            gaMapOption.setZoomControlsEnabled(zoomControlsEnabled==1);
            gaMapOption.setZoomGesturesEnabled(zoomGesturesEnabled==1);
            gaMapOption.setMaptype(maptype);
            return gaMapOption;
        }

        public GAMapOption[] newArray(int size) {
            return new GAMapOption[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order CREATOR reads: rotate, scroll, tilt, z-order, zoom controls, zoom
        // gestures, then map type.
        dest.writeInt(rotateGesturesEnabled?1:0);
        dest.writeInt(scrollGesturesEnabled?1:0);
        dest.writeInt(tiltGesturesEnabled?1:0);
        dest.writeInt(zOrderOnTop ?1:0);
        dest.writeInt(zoomControlsEnabled ?1:0);
        dest.writeInt(zoomGesturesEnabled?1:0);
        dest.writeInt(maptype);
    }
}
