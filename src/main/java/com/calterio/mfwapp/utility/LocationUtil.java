/*
 * Starts a location lookup and, on success, stores the latitude and longitude on the app instance;
 * nothing is returned to the caller.
 */
package com.calterio.mfwapp.utility;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;

/**
 * 类描述：定位工具
 */
public class LocationUtil {

    public static void getLocation() {
        LocationManager.getInstance().getLocation(new LocationUpdateListener() {
            @Override
            public void OnLocationUpdateSuccess(double lat, double lng) {
                MfwApp.getInstance().setCurrentLat(lat);
                MfwApp.getInstance().setCurrentLng(lng);
            }

            // Failures are ignored, so the coordinates stored earlier stay in place.
            @Override
            public void OnLocationFailedWithError(String errMsg) {

            }
        });
    }
}
