// Stand-in for ShareSDK's platform class cn.sharesdk.sina.weibo.SinaWeibo (the sharing SDK can't be had).
// Only what the app calls: its NAME. Picking it in the share dialog stand-in posts nothing.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    /** This platform's share parameters (the fields of Platform.ShareParams). */
    public static class ShareParams extends Platform.ShareParams {
    }
}
