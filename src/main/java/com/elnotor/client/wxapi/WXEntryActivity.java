/*
 * Receives WeChat requests through the ShareSDK handler base class. A request for an app message
 * relaunches this app through its own launch intent. A request to show a message displays the
 * attached extInfo as a short toast.
 */
package com.elnotor.client.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 此处仅打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        Intent iLaunchMyself = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 将微信发来的消息中的extInfo显示出来
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // Null messages are ignored, and so are messages whose media object is absent or is not an
        // app-extend object.
        if (message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)) {
            Toast.makeText(this, ((WXAppExtendObject) message.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
