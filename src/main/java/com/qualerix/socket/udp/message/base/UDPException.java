/*
 * Checked exception for UDP errors, built from a message, a cause, or both.
 */
package com.qualerix.socket.udp.message.base;

public class UDPException extends Exception {
    public UDPException(String msg) {
        super(msg);
    }

    public UDPException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public UDPException(Throwable tr) {
        super(tr);
    }
}
