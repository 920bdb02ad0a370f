/*
 * Static logging helpers that forward each call, with the same tag, message and throwable, to the
 * Logable returned by WebSocketClientHandler.getLogable(). The logger is looked up again on every
 * call, so replacing it in WebSocketClientHandler affects later calls. Output therefore depends on
 * which Logable is installed there.
 */
package com.qualerix.socket.websocket.util;

import com.qualerix.socket.websocket.client.WebSocketClientHandler;

/**
 * The levels are verbose, debug, info, error, warn and wtf. There is no warn overload that takes a
 * message, because Logable offers only w(tag, throwable).
 */
public class LogUtil {

    public static void v(String ppTag, String ppMsg) {
        // Nothing is checked or cached here, so a Logable must already be set in
        // WebSocketClientHandler before any method of this class is called.
        WebSocketClientHandler.getLogable().v(ppTag, ppMsg);
    }

    public static void v(String ppTag, String ppMsg, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().v(ppTag, ppMsg, ppThrowable);
    }

    public static void d(String ppTag, String ppMsg) {
        WebSocketClientHandler.getLogable().d(ppTag, ppMsg);
    }

    public static void d(String ppTag, String ppMsg, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().d(ppTag, ppMsg, ppThrowable);
    }

    public static void i(String ppTag, String ppMsg) {
        WebSocketClientHandler.getLogable().i(ppTag, ppMsg);
    }

    public static void i(String ppTag, String ppMsg, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().i(ppTag, ppMsg, ppThrowable);
    }

    public static void e(String ppTag, String ppMsg) {
        WebSocketClientHandler.getLogable().e(ppTag, ppMsg);
    }

    public static void e(String ppTag, String ppMsg, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().e(ppTag, ppMsg, ppThrowable);
    }

    public static void w(String ppTag, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().w(ppTag, ppThrowable);
    }

    public static void wtf(String ppTag, String ppMsg) {
        WebSocketClientHandler.getLogable().wtf(ppTag, ppMsg);
    }

    public static void wtf(String ppTag, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().wtf(ppTag, ppThrowable);
    }

    public static void wtf(String ppTag, String ppMsg, Throwable ppThrowable) {
        WebSocketClientHandler.getLogable().wtf(ppTag, ppMsg, ppThrowable);
    }
}
