// Stand-in for the app's customized ShareSDK cn.sharesdk.onekeyshare.OnekeyShare (the one-key-share
// module can't be had). Only the members the app calls (MfwShare). show() opens a real dialog that
// lists the platforms not hidden. Picking one fills its share parameters through the app's
// customize callback, tells the logo listener, and then tells the action listener 'cancelled':
// nothing is posted anywhere. Closing the dialog tells the cancel listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    /** The SDK's action code for a share. */
    private static final int ACTION_SHARE = 9;

    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;
    private PlatformPage.OnShareButtonClickListener shareButtonClickListener;
    private PlatformPage.OnShareCanceledListener shareCanceledListener;
    private String bargainString;

    /** Single sign-on plays no part here: nothing signs in. */
    public void disableSSOWhenAuthorize() {
    }

    /** Silent sharing skips the edit page; this stand-in has none either way. */
    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    /** Text shown at the top of the share page for a bargain share. */
    public void setBargainString(String bargainString) {
        this.bargainString = bargainString;
    }

    public void setOnShareButtonClickListener(PlatformPage.OnShareButtonClickListener listener) {
        this.shareButtonClickListener = listener;
    }

    public void setOnShareCanceledListener(PlatformPage.OnShareCanceledListener listener) {
        this.shareCanceledListener = listener;
    }

    public void show(Context context) {
        final List<Platform> shown = new ArrayList<Platform>();
        for (Platform platform : new Platform[] {new WechatMoments(), new Wechat(), new QQ(),
                new SinaWeibo(), new Renren()}) {
            if (!hiddenPlatforms.contains(platform.getName())) {
                shown.add(platform);
            }
        }
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(bargainString) ? "分享到" : bargainString)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(shown.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (shareCanceledListener != null) {
                            shareCanceledListener.onShareCanceled();
                        }
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        if (shareButtonClickListener != null) {
            shareButtonClickListener.onClickLogo();
        }
        if (callback != null) {
            callback.onCancel(platform, ACTION_SHARE);
        }
    }
}
