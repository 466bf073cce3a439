// Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qzone.QZone (the sharing SDK can't be had).
// Only what the app calls: its NAME and its share parameters. Picking it in a share dialog stand-in
// posts nothing.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    /** This platform's share parameters (the fields of Platform.ShareParams). */
    public static class ShareParams extends Platform.ShareParams {
    }
}
