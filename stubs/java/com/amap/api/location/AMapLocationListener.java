/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the outside SDK
 * can't be had here). As in the SDK it extends Android's LocationListener.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
