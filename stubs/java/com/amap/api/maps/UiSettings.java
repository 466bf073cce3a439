/*
 * Stand-in for the AMap SDK's com.amap.api.maps.UiSettings (the outside SDK can't be had here).
 * Keeps the gesture flags it is given (shared core: mapstandin.GeoUiSettings).
 */
package com.amap.api.maps;

import mapstandin.GeoUiSettings;

public final class UiSettings extends GeoUiSettings {
}
