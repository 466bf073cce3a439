/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapsInitializer (the outside SDK can't be had here).
 * Nothing to initialise for the plain stand-in view.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) throws android.os.RemoteException {
    }
}
