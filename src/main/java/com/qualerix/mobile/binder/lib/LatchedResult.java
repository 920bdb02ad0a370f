/*
 * Passes one value from a setting thread to a waiting thread, using a one-count latch to mark when
 * the value is set.
 */
package com.qualerix.mobile.binder.lib;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Easy to wait for results some time.
 */

public class LatchedResult<E> {
    private E value;
    private final Object lock = new Object();
    private final CountDownLatch latch = new CountDownLatch(1);

    public void setValue(E value) {
        synchronized (lock) {
            // Only the first call stores a value, because later calls find the count already at
            // zero.
            if (latch.getCount() > 0) {
                this.value = value;
                latch.countDown();
            }
        }
    }

    /**
     * Returns defValue if the timeout passes or the wait is interrupted; a stored null comes back
     * as null.
     */
    public E awaitValue(E defValue, long timeoutMS) {
        E retValue = defValue;
        try {
            if (latch.await(timeoutMS, TimeUnit.MILLISECONDS)) {
                retValue = value;
            }
        } catch (InterruptedException ignored) {
        }
        return retValue;
    }
}
