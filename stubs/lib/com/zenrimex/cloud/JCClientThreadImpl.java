/*
 * Stand-in for the RTC SDK's client thread (com.zenrimex.cloud, not served): the SDK's callbacks
 * run on the app's main thread, where their subscribers touch views.
 */
package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

public class JCClientThreadImpl {

    private static final JCClientThreadImpl INSTANCE = new JCClientThreadImpl();

    public static JCClientThreadImpl getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
