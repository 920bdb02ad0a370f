/*
 * Runs work on the main thread by posting runnables to one shared Handler bound to the main
 * looper, either at once or after a delay in milliseconds.
 */
package com.qualerix.facelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换主线程
 */
public class FaceMainThread {

    private static Handler mH = new Handler(Looper.getMainLooper());

    /**
     * 发送到主线程
     *
     * @param runnable
     */
    public static void post(Runnable runnable) {
        mH.post(runnable);
    }

    /**
     * 延迟发送
     * @param runnable
     * @param delayMillis
     */
    public static void post(Runnable runnable, long delayMillis) {
        mH.postDelayed(runnable, delayMillis);
    }

}
