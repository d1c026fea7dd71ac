package com.elnotor.client.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.elnotor.client.MyApplication;

/**
 * The app's toast helper. It has no Context argument and uses the application, so it can be
 * called from any screen or callback on the UI thread.
 */
public class ToastUtils {

    /**
     * Shows the message as a short toast. An empty message (a network error without text, say)
     * falls back to a text that follows the type.
     */
    public static void showToast(TipsType type, String message) {
        String text = message;
        if (TextUtils.isEmpty(text)) {
            switch (type) {
                case SUCCESS:
                    text = "操作成功";
                    break;
                case WARN:
                    text = "提示";
                    break;
                default:
                    text = "操作失败";
                    break;
            }
        }
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show();
    }
}
