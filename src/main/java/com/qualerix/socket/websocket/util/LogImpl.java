/*
 * Passes each Logable call straight to the android.util.Log method with the same name and
 * arguments, adding nothing, so tags, levels and throwables reach logcat unchanged.
 */
package com.qualerix.socket.websocket.util;

import android.util.Log;

/**
 * The Logable LogUtil uses: android.util.Log.
 */
public class LogImpl implements Logable {

    @Override
    public void v(String ppTag, String ppMsg) {
        Log.v(ppTag, ppMsg);
    }

    @Override
    public void v(String ppTag, String ppMsg, Throwable ppThrowable) {
        Log.v(ppTag, ppMsg, ppThrowable);
    }

    @Override
    public void d(String ppTag, String ppMsg) {
        Log.d(ppTag, ppMsg);
    }

    @Override
    public void d(String ppTag, String ppMsg, Throwable ppThrowable) {
        Log.d(ppTag, ppMsg, ppThrowable);
    }

    @Override
    public void i(String ppTag, String ppMsg) {
        Log.i(ppTag, ppMsg);
    }

    @Override
    public void i(String ppTag, String ppMsg, Throwable ppThrowable) {
        Log.i(ppTag, ppMsg, ppThrowable);
    }

    @Override
    public void e(String ppTag, String ppMsg) {
        Log.e(ppTag, ppMsg);
    }

    @Override
    public void e(String ppTag, String ppMsg, Throwable ppThrowable) {
        Log.e(ppTag, ppMsg, ppThrowable);
    }

    /**
     * Only the throwable form of w exists here; there is no method for a warning with a message.
     */
    @Override
    public void w(String ppTag, Throwable ppThrowable) {
        Log.w(ppTag, ppThrowable);
    }

    /**
     * Log.wtf reports a condition that should never happen; depending on device settings, the
     * system may end the process, which the other levels never do.
     */
    @Override
    public void wtf(String ppTag, String ppMsg) {
        Log.wtf(ppTag, ppMsg);
    }

    @Override
    public void wtf(String ppTag, Throwable ppThrowable) {
        Log.wtf(ppTag, ppThrowable);
    }

    @Override
    public void wtf(String ppTag, String ppMsg, Throwable ppThrowable) {
        Log.wtf(ppTag, ppMsg, ppThrowable);
    }
}
