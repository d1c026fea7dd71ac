/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static String lastSharedPlatform;
    private static Platform.ShareParams lastShared;

    public static void initSDK(Context context) {
    }

    /** A new platform for one of the NAME constants of the platform classes; null for any other name. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }

    /** The parameters of the last successful share, null before any. */
    public static synchronized Platform.ShareParams getLastShared() {
        return lastShared;
    }

    /** The platform name of the last successful share, null before any. */
    public static synchronized String getLastSharedPlatform() {
        return lastSharedPlatform;
    }

    static synchronized void recordShare(String platform, Platform.ShareParams params) {
        lastSharedPlatform = platform;
        lastShared = params;
    }
}
