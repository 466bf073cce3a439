/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * The base of each stand-in's UiSettings: keeps the gesture flags it is given (the plain stand-in view has no
 * gestures beyond taps).
 */
package mapstandin;

public abstract class GeoUiSettings {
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
