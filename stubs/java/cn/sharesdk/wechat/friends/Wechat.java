/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** The WeChat friends share target. */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
