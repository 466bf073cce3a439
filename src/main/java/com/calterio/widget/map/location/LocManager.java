/*
 * Fetches a device location once for any number of waiting listeners, using Android's
 * LocationManager, the AMap location proxy, or both. getLocation queues the listener in a shared
 * Vector and starts the chosen requests. The first fix from either source stops updates on both,
 * reports the coordinates to every queued listener and empties the queue. Requests made before a
 * fix arrives share that one fix, and the single instance keeps the queue and both managers across
 * calls.
 */
package com.calterio.widget.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.Vector;

public class LocManager implements LocationListener, AMapLocationListener {
    /**
     * Mode values for getLocation; any other value is handled like ALL by the switch's default
     * branch.
     */
    public static final int ALL = 0;
    public static final int AMAP = 1;
    public static final int GOOGLE = 2;

    private static LocManager ourInstance;

    private LocListener mLocListener;
    private Vector<LocListener> mLocationObservers = new Vector<LocListener>();
    private double mLatitude = 0d, mLongitude = 0d;

    private LocationManagerProxy mAMapLocationManager;

    private LocationManager mLocationManager;
    private Criteria mCriteria = new Criteria();


    /**
     * Created on the first call; the lock keeps two threads from each building an instance.
     */
    public static LocManager getInstance() {
        if (ourInstance == null) {
            synchronized (LocManager.class) {
                if (ourInstance == null)
                    ourInstance = new LocManager();
            }
        }
        return ourInstance;
    }

    private LocManager() {
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
    }


    public void getLocation(Context context, LocListener locListener) {
        this.getLocation(context, locListener, ALL);
    }

    /**
     * A null listener is not queued but still starts the requests. For example, mode 2 asks only
     * the platform manager, while mode 0 or 5 asks both sources.
     */
    public void getLocation(Context context, LocListener locListener, int mode) {
        if (locListener != null)
            mLocationObservers.add(locListener);
        switch (mode){
            case AMAP:
                requestAMapLocation(context);
                break;
            case GOOGLE:
                requestGoogleLocation(context);
                break;
            case ALL:
            default:
                requestGoogleLocation(context);
                requestAMapLocation(context);
        }

    }

    private void requestGoogleLocation(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Asks for a single fix that meets the fine-accuracy criteria, delivered on the main
        // thread.
        mLocationManager.requestSingleUpdate(mCriteria, this, context.getMainLooper());
    }

    private void requestAMapLocation(Context context) {
        mAMapLocationManager = LocationManagerProxy.getInstance(context);
        mAMapLocationManager.setGpsEnable(true);
        // Asks AMap for repeated updates with a 5000 ms interval and a 10 m minimum distance, with
        // GPS allowed. These keep coming until removeAllListener runs.
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 5000L, 10.0F, this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stops both sources before notifying, so AMap's repeating updates end after the first
        // fix.
        removeAllListener();
        for (LocListener locListener : mLocationObservers)
            locListener.onSuccess(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation);
        // Emptying the queue means each listener hears about one fix only, and a later getLocation
        // call starts fresh.
        mLocationObservers.removeAllElements();

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(Location location) {
        removeAllListener();
        for (LocListener locListener : mLocationObservers)
            locListener.onSuccess(location.getLatitude(), location.getLongitude(), location);
        mLocationObservers.removeAllElements();
    }

    private void removeAllListener() {
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
        if (mAMapLocationManager != null)
            mAMapLocationManager.removeUpdates(this);
    }

}
