/*
 * Singleton wrapper around the Baidu LocationClient, set up for GPS with gcj02 coordinates.
 * getLocation registers a one-shot wrapper listener and starts the client. onReceiveLocation
 * passes the fix, or a failure, to a copy of every registered listener. Each wrapper removes
 * itself, stops the client, and on success caches the coordinates in fields and in ConfigUtility
 * before forwarding to the caller's listener.
 */
package com.calterio.mfwapp.service.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.utility.ConfigUtility;

import java.util.ArrayList;

public class LocationManager implements BDLocationListener {

	private LocationClient mLocationClient = null;


	private double mLat;
	private double mLon;

	private ArrayList<LocationUpdateListener> mLocationObservers;

	private static LocationManager mInstance = null;

	/**
	 * Runs once through getInstance. It registers this object as the client's listener, so all
	 * fixes arrive in onReceiveLocation.
	 */
	private LocationManager() {
		mLocationObservers = new ArrayList<LocationUpdateListener>();
		mLocationClient = new LocationClient(MfwApp.getInstance()
				.getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setPriority(1);
		option.setProdName("MFWApp");
		option.setScanSpan(100);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
	}

	/**
	 * The method is synchronized, so the inner double-checked block only adds a second lock on the
	 * class.
	 */
	public synchronized static LocationManager getInstance() {
		if (null == mInstance) {
			synchronized (LocationManager.class) {
				if (null == mInstance) {
					mInstance = new LocationManager();
				}
			}
		}

		return mInstance;
	}

	public synchronized double getLat() {
		return this.mLat;
	}

	public synchronized double getLon() {
		return this.mLon;
	}

	private synchronized void addListener(LocationUpdateListener listener) {
		this.mLocationObservers.add(listener);
	}

	private synchronized void removeListener(LocationUpdateListener listener) {
		this.mLocationObservers.remove(listener);
	}

	/**
	 * Starts the client only if it is not already running. After destroy has nulled the client,
	 * every current observer gets an immediate failure instead.
	 */
	public synchronized void requestLocationUpdates() {

		if (null != this.mLocationClient) {
			if (!this.mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} else {
			// Listeners are notified from a clone because the getLocation wrappers remove
			// themselves during the callback, which would break iteration over the live list.
			ArrayList<LocationUpdateListener> observers = (ArrayList<LocationUpdateListener>) mLocationObservers
					.clone();
			for (LocationUpdateListener listener : observers) {
				listener.OnLocationFailedWithError("定位失败");
			}
		}

	}

	public synchronized void removeUpdates() {
		if (null != this.mLocationClient) {
			if (this.mLocationClient.isStarted()) {
				this.mLocationClient.stop();
			}
		}
	}

	/**
	 * The client is stopped, unregistered and nulled only if it was running; a stopped client
	 * stays in place. Observers are always cleared.
	 */
	public synchronized void destroy() {
		if (null != this.mLocationClient) {
			if (this.mLocationClient.isStarted()) {
				this.mLocationClient.stop();
				this.mLocationClient.unRegisterLocationListener(this);
				this.mLocationClient = null;
			}
		}

		this.mLocationObservers.clear();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Not synchronized, so the clone is the snapshot of listeners that receives this result;
		// listeners added afterwards wait for the next fix.
		ArrayList<LocationUpdateListener> observers = (ArrayList<LocationUpdateListener>) mLocationObservers
				.clone();

		// Only types 61, 65 and 161 count as a fix. Any other type, or a null location, fails
		// every listener in the snapshot.
		if (null != location && isLocTypeValid(location.getLocType())) {
			for (LocationUpdateListener listener : observers) {
				listener.OnLocationUpdateSuccess(location.getLatitude(),
						location.getLongitude());
			}
		} else {
			if (foConst.DEBUG)
			DLog.e("LocationManager",
					"LocType: " + (null != location ? String.valueOf(location.getLocType()) : "null"));

			for (LocationUpdateListener listener : observers) {
				listener.OnLocationFailedWithError("定位失败");
			}
		}

	}

	// Accepted location types: GPS (61), cached (65), network (161)
	private boolean isLocTypeValid(int locType) {
		boolean result = false;
		
		switch (locType) {
		case 61:
		case 65:
		case 161:
			result = true;
		}

		return result;
	}

	/**
	 * If two calls overlap, both wrappers are in the list when the first fix arrives, so both
	 * callers get the same coordinates. The first wrapper to run then stops the client. A null
	 * listener still triggers a location request and caches the result.
	 */
	public void getLocation(final LocationUpdateListener l) {
		addListener(new LocationUpdateListener() {

			@Override
			public void OnLocationUpdateSuccess(double lat, double lon) {
				removeListener(this);
				removeUpdates();
				if (foConst.DEBUG)
					DLog.e("LocationManager", "获取经纬度成功");
				ConfigUtility.putString("LATITUDE", String.valueOf(lat));
				ConfigUtility.putString("LONGITUDE", String.valueOf(lon));

				mLat = lat;
				mLon = lon;
				upLoadLocation();

				if (null != l) {
					l.OnLocationUpdateSuccess(lat, lon);
				}
			}

			@Override
			public void OnLocationFailedWithError(String msg) {
				removeListener(this);
				removeUpdates();
				if (null != l) {
					l.OnLocationFailedWithError(msg);
				}
			}

		});

		requestLocationUpdates();

	}

	private void upLoadLocation() {
	}



}
