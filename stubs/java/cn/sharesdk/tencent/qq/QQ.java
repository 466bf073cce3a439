// Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qq.QQ (the sharing SDK can't be had).
// Only what the app calls: its NAME. Picking it in the share dialog stand-in posts nothing.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    /** This platform's share parameters (the fields of Platform.ShareParams). */
    public static class ShareParams extends Platform.ShareParams {
    }
}
