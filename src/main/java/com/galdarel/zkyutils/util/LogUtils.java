/*
 * Static wrappers over android.util.Log at debug, info and error levels, each passing tag and
 * message through unchanged.
 */
package com.galdarel.zkyutils.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
