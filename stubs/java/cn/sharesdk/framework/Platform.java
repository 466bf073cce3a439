// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the sharing SDK can't be had). Only the
// members the app calls: the platform's name, the web-page share type and the share parameters,
// which the app's customize callbacks fill in. A platform here posts nothing.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public abstract String getName();

    public static class ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String url;
        public String titleUrl;
        public String comment;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
