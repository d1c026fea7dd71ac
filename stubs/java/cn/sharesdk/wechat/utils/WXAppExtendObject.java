/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.wechat.utils;

/** App content in a WeChat message: extInfo is the text the app put in it. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
