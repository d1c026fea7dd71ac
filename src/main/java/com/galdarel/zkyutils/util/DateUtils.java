/*
 * Formats a Joda-Time DateTime as a day-only string, using the value's own time zone.
 */
package com.galdarel.zkyutils.util;

import org.joda.time.DateTime;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The day only, e.g. 2016-08-15.
     */
    public static String formatDate(DateTime dateTime) {
        return dateTime.toString("yyyy-MM-dd");
    }
}
