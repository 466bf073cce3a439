// Stand-in for the copy of ShareSDK's one-key-share module (OnekeyShare) that the older hotel detail
// screen imports from the app's share package (the module can't be had). Only the members it calls.
// It hands on to the cn.sharesdk.onekeyshare.OnekeyShare stand-in (a dialog of platforms; nothing is
// posted); the app's callback gets the picked platform's own ShareParams type, as the SDK gives it.
package com.calterio.mfwapp.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private final cn.sharesdk.onekeyshare.OnekeyShare mShare = new cn.sharesdk.onekeyshare.OnekeyShare();

    public void setSilent(boolean silent) {
        mShare.setSilent(silent);
    }

    /** The status-bar notice the SDK shows while posting; nothing is posted here. */
    public void setNotification(int icon, String title) {
    }

    public void setShareContentCustomizeCallback(final ShareContentCustomizeCallback callback) {
        mShare.setShareContentCustomizeCallback(new cn.sharesdk.onekeyshare.ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams params) {
                Platform.ShareParams own = paramsFor(platform);
                callback.onShare(platform, own);
                params.title = own.title;
                params.text = own.text;
                params.imageUrl = own.imageUrl;
                params.url = own.url;
                params.titleUrl = own.titleUrl;
                params.comment = own.comment;
                params.shareType = own.shareType;
            }
        });
    }

    public void show(Context context) {
        mShare.show(context);
    }

    /** The platform class's nested ShareParams, else the plain one. */
    private static Platform.ShareParams paramsFor(Platform platform) {
        try {
            return (Platform.ShareParams) Class.forName(platform.getClass().getName() + "$ShareParams").newInstance();
        } catch (Exception e) {
            return new Platform.ShareParams();
        }
    }
}
