/*
 * Callback contract for location requests: a success carries latitude and longitude, and a failure
 * carries a message string.
 */
package com.calterio.mfwapp.service.location;

public interface LocationUpdateListener {

	public void OnLocationUpdateSuccess(double lat, double lon);

	public void OnLocationFailedWithError(String msg);
}
