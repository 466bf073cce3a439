/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the outside
 * SDK can't be had here): the two result codes the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
