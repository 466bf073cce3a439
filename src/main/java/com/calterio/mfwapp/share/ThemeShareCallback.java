/*
 * Hook given per-platform maps of string-keyed share data to send.
 */
package com.calterio.mfwapp.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	/** 当主题点击某个分享按钮后会被回调 */
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
