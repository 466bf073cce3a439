/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapsInitializer (the outside SDK can't be had here).
 * Nothing to initialise for the plain stand-in view.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /**
     * Never throws here, while the SDK throws when Play services are missing.
     */
    public static void initialize(Context context) throws com.google.android.gms.common.GooglePlayServicesNotAvailableException {
    }
}
