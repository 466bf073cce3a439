/*
 * Single-method hook that receives a platform with its share parameters.
 */
package com.calterio.mfwapp.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	/** 分享时会被回调，可按平台定制分享内容 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
