// Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat (the sharing SDK can't be had).
// Only what the app calls: its NAME. Picking it in the share dialog stand-in posts nothing.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    /** This platform's share parameters (the fields of Platform.ShareParams). */
    public static class ShareParams extends Platform.ShareParams {
    }
}
