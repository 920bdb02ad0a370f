/*
 * Stand-in for the RTC SDK's log (com.zenrimex.cloud, not served): to the Android log.
 */
package com.zenrimex.cloud;

import android.util.Log;

public class JCLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
