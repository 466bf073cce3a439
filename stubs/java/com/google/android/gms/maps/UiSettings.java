/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings (the outside SDK can't be had here).
 * Keeps the gesture flags it is given (the plain stand-in view has no gestures beyond taps).
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mRotate = true, mScroll = true, mTilt = true, mZoomGestures = true, mZoomControls = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotate = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScroll = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTilt = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScroll;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGestures;
    }
}
