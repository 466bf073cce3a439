/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the outside SDK can't be
 * had here): an android.location.Location copied from Android's own last known location.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
