// Stand-in for the app's customized ShareSDK share page cn.sharesdk.onekeyshare.themes.classic.
// PlatformPage (the one-key-share module can't be had). Only its two listener interfaces, which
// the app's screens implement: a platform logo was tapped, the share page was closed.
package cn.sharesdk.onekeyshare.themes.classic;

public class PlatformPage {

    public interface OnShareButtonClickListener {
        void onClickLogo();
    }

    public interface OnShareCanceledListener {
        void onShareCanceled();
    }
}
