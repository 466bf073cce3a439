/*
 * Stand-in for the Baidu location SDK's BDLocation (the outside SDK can't be had here): a fix
 * with the SDK's type codes: 61 satellite fix, 161 network fix, 62 no fix could be had.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(int locType, double latitude, double longitude) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public int getLocType() {
		return mLocType;
	}
}
