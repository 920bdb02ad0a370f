/*
 * Thin logcat wrapper that tags messages with a caller's simple class name, or a default tag, and
 * drops everything when the static enable switch is off. setLogLevel never touches that switch; it
 * only sets the engine class's static DEBUG flag when the type is LOG_QUALERIX_ENGING.
 */
package com.qualerix.facelib.utils;

import android.util.Log;

import com.qualerix.facelib.engine.QualerixFaceEngine;

public class FaceLog {
    private static final String TAG = "FaceLog";

    private static boolean enable = true;
    public static final int LOG_QUALERIX_ENGING = 1;

    public static void d(Object obj, String msg) {
        d(obj.getClass().getSimpleName(), msg);
    }

    public static void d(Class classType, String msg) {
        d(classType.getSimpleName(), msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enable)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enable)
            Log.e(tag, msg);
    }

    /**
     * 连接字符串
     *
     * @param params
     * @return
     */
    public static String concat(Object... params) {
        StringBuilder concatStr = new StringBuilder();
        for (Object object : params) {
            // Each value gets a leading space, so concat(1, "a") returns " 1 a".
            concatStr.append(" " + object.toString());
        }
        return concatStr.toString();
    }

    public static void setLogLevel(int type, boolean enable) {
        if (type == LOG_QUALERIX_ENGING) {
            QualerixFaceEngine.DEBUG = enable;
        }
    }
}
