/*
 * Lets a caller adjust one platform's share parameters before the share.
 */
package com.calterio.mfwapp.share.sharesdk;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
