package com.galdarel.zkyutils.util;

import android.content.Context;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The string resource formatted with the arguments.
     */
    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
