/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a Platform action; called on the main thread. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
