/*
 * Callback contract for receiving the complete cookie list whenever it changes.
 */
package com.calterio.uniloginsdk.cookie;

import java.util.ArrayList;

public interface CookieSyncListener {
    void onCookieChanged(ArrayList<MfwCookie> cookies);
}
