/*
 * Callback taking a map from each platform to its named share parameter values.
 */
package com.calterio.mfwapp.share.sharesdk;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
    public void doShare(HashMap<Platform, HashMap<String, Object>> shareParamsMap);
}
