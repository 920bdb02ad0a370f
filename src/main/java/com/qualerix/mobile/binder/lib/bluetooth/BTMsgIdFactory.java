package com.qualerix.mobile.binder.lib.bluetooth;

/**
 * Hands out the ids (1..255, one byte in each package) of the requests waiting for an answer; an id
 * is free again once recycled.
 */
public class BTMsgIdFactory {

    private final boolean[] used = new boolean[256];
    private int last;

    /**
     * The next free id after the last one given; when all are in use, the next one anyway.
     */
    public synchronized int generateMsgId() {
        for (int i = 0; i < 255; i++) {
            last = last % 255 + 1;
            if (!used[last]) {
                break;
            }
        }
        used[last] = true;
        return last;
    }

    public synchronized void recyclingMsgId(int msgId) {
        if (msgId > 0 && msgId < used.length) {
            used[msgId] = false;
        }
    }

    public synchronized void release() {
        java.util.Arrays.fill(used, false);
    }
}
