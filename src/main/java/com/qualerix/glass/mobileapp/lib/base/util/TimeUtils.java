/*
 * Formats epoch milliseconds as date-and-minute text in the default time zone, using a fresh,
 * unshared SimpleDateFormat on every call.
 */
package com.qualerix.glass.mobileapp.lib.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatTimeWithLine(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
