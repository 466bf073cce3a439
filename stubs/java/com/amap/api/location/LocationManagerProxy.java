/*
 * Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (the outside SDK
 * can't be had here). requestLocationUpdates hands on Android's own last known location
 * (android.location.LocationManager, which a run or test sets; gps first when enabled, else
 * network, else passive) to the listener on the main thread, then again every minTime ms until
 * removeUpdates. With no known location the listener hears nothing.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> mRequests = new HashMap<AMapLocationListener, Runnable>();
    private boolean mGpsEnable;

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    public void requestLocationUpdates(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable locate = new Runnable() {
            @Override
            public void run() {
                if (mRequests.get(listener) != this) {
                    return;
                }
                Location last = lastKnown();
                if (last != null) {
                    listener.onLocationChanged(new AMapLocation(last));
                }
                if (mRequests.get(listener) == this && minTime > 0) {
                    mHandler.postDelayed(this, minTime);
                }
            }
        };
        mRequests.put(listener, locate);
        mHandler.post(locate);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable locate = mRequests.remove(listener);
        if (locate != null) {
            mHandler.removeCallbacks(locate);
        }
    }

    private Location lastKnown() {
        if (mLocationManager == null) {
            return null;
        }
        String[] providers = mGpsEnable
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String p : providers) {
            try {
                Location l = mLocationManager.getLastKnownLocation(p);
                if (l != null) {
                    return l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not allowed or absent: try the next one
            }
        }
        return null;
    }
}
