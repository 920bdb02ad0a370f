package com.qualerix.glass.mobileapp.lib.base.util;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * Whether this click comes within 500 ms of the last one taken.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
