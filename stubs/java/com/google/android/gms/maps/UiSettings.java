/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings (the outside SDK can't be had here).
 * Keeps the gesture flags it is given (shared core: mapstandin.GeoUiSettings).
 */
package com.google.android.gms.maps;

import mapstandin.GeoUiSettings;

public final class UiSettings extends GeoUiSettings {
}
