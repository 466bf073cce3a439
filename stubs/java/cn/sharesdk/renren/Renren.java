// Stand-in for ShareSDK's platform class cn.sharesdk.renren.Renren (the sharing SDK can't be had).
// Only what the app calls: its NAME. Picking it in the share dialog stand-in posts nothing.
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {

    public static final String NAME = "Renren";

    @Override
    public String getName() {
        return NAME;
    }

    /** This platform's share parameters (the fields of Platform.ShareParams). */
    public static class ShareParams extends Platform.ShareParams {
    }
}
