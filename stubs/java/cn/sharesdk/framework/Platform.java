/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * One share target. share() logs what would be shared, records it (ShareSDK.getLastShared())
 * and answers the listener's onComplete on the main thread.
 */
public abstract class Platform {

    /** Share type: a web page (title, text, image and link). */
    public static final int SHARE_WEBPAGE = 1;

    private static final String TAG = "ShareSDK";

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final PlatformActionListener target = listener;
        String image = params.getImagePath() != null ? params.getImagePath() : params.getImageUrl();
        Log.i(TAG, "share to " + getName() + ": type=" + params.getShareType() + " title=" + params.getTitle()
                + " text=" + params.getText() + " url=" + params.getUrl() + " image=" + image);
        ShareSDK.recordShare(getName(), params);
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onComplete(Platform.this, 0, new HashMap<String, Object>());
                }
            });
        }
    }

    /** What to share; unset values stay null (shareType 0). */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
