package com.calterio.widget.map.location;

import android.location.Location;

/**
 * Told of LocManager's first fix, from the platform or the AMap provider.
 */
public interface LocListener {
    /**
     * Called only for the first fix, so later position changes arrive by other means.
     */
    void onSuccess(double latitude, double longitude, Location location);
}
