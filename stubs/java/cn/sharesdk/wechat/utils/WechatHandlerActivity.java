/*
 * Stand-in for ShareSDK (cn.sharesdk), the social share service, which is not served on Maven
 * Central. Only the members the app calls, written from its callers: a share is logged and
 * recorded instead of being sent to WeChat or Weibo.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity WeChat opens to hand a request to the app. It reads the request from the intent
 * as WeChat writes it: "_wxapi_command_type" 3 asks the app for a message, 4 asks it to show
 * one; the message's media object is named by "_wxobject_identifier_" (only the app extend
 * object, "_wxappextendobject_extInfo", is known here). It calls the matching hook and closes.
 */
public class WechatHandlerActivity extends Activity {

    private static final String COMMAND_TYPE = "_wxapi_command_type";
    private static final int COMMAND_GET_MESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOW_MESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int command = extras.getInt(COMMAND_TYPE);
            if (command == COMMAND_GET_MESSAGE_FROM_WX) {
                onGetMessageFromWXReq(readMessage(extras));
            } else if (command == COMMAND_SHOW_MESSAGE_FROM_WX) {
                onShowMessageFromWXReq(readMessage(extras));
            }
        }
        finish();
    }

    private static WXMediaMessage readMessage(Bundle extras) {
        WXMediaMessage message = new WXMediaMessage();
        String identifier = extras.getString("_wxobject_identifier_");
        if (identifier != null && identifier.endsWith("WXAppExtendObject")) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extras.getString("_wxappextendobject_extInfo");
            message.mediaObject = object;
        }
        return message;
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
