/*
 * Stand-in for Google Play services' checked
 * com.google.android.gms.common.GooglePlayServicesNotAvailableException (the outside SDK can't be
 * had here).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
