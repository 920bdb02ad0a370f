/*
 * Stores the pairing timestamp in default shared preferences, where a missing value reads as 0,
 * and reads the device serial. The timestamp methods synchronize on Util, so reads, writes and
 * removals never interleave.
 */
package com.qualerix.glass.mobileapp.binderdevice.utils;

import android.os.Build;

import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;

public class Util {

    private static final String KEY_PAIR_TIMESTAMP = "pair_timestamp";

    public static synchronized long getPairTimestamp() {
        return DefaultSPHelper.getInstance().getLong(KEY_PAIR_TIMESTAMP, 0);
    }

    public static synchronized void savePairTimestamp(long timestamp) {
        DefaultSPHelper.getInstance().put(KEY_PAIR_TIMESTAMP, timestamp);
    }

    public static synchronized void resetPairInfo() {
        DefaultSPHelper.getInstance().remove(KEY_PAIR_TIMESTAMP);
    }

    public static String getSerial(){
        // From API 26 the serial comes from Build.getSerial(), which needs the phone-state
        // permission; older versions read Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.getSerial();
        }else {
            return Build.SERIAL;
        }
    }
}
