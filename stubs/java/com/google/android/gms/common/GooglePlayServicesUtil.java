/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (the
 * outside SDK can't be had here). Play services are never present, so it answers SERVICE_MISSING
 * and the map widget takes its AMap path.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // The real call reports the device's actual Play services state.
        return ConnectionResult.SERVICE_MISSING;
    }
}
