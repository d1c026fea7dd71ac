/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity WeChat opens to hand a request to the app. This stand-in reads two extras of its
 * own: "command" is "get" (WeChat asks the app for a message) or "show" (WeChat asks it to show
 * one), and "ext_info", when present, is the text of the message's app extend object. It calls
 * the matching hook and closes.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String command = getIntent().getStringExtra("command");
        WXMediaMessage message = new WXMediaMessage();
        if (getIntent().hasExtra("ext_info")) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = getIntent().getStringExtra("ext_info");
            message.mediaObject = object;
        }
        if ("get".equals(command)) {
            onGetMessageFromWXReq(message);
        } else if ("show".equals(command)) {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
