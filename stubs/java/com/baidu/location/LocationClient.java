/*
 * Stand-in for the Baidu location SDK's LocationClient (the outside SDK can't be had here).
 * start() hands on Android's own last known location (android.location.LocationManager, which a
 * run or test sets) to the registered listeners on the main thread: type 61 for a satellite fix,
 * 161 for any other provider, 62 when there is none. Coordinates are passed on unconverted. With
 * a scan span of 1000 ms or more it repeats until stop(), else it gives one fix per start.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = lastKnown();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
				l.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	/** The newest last known location of the providers. */
	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm != null) {
			List<String> providers = new ArrayList<String>();
			if (mOption.openGps) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.PASSIVE_PROVIDER);
			for (String provider : providers) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (RuntimeException e) {
					// no permission or no such provider
				}
			}
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, best.getLatitude(), best.getLongitude());
	}
}
