/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.wechat.utils;

/** A message from WeChat; only its media object is read. */
public class WXMediaMessage {

    /** The content a message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
