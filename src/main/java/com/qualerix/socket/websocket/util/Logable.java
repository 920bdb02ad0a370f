/*
 * Logging contract with one method per level, each taking a tag plus a message, a throwable or
 * both. LogUtil forwards all of its calls to an implementation of this interface that
 * WebSocketClientHandler supplies.
 */
package com.qualerix.socket.websocket.util;

public interface Logable {

    void v(String ppTag, String ppMsg);

    void v(String ppTag, String ppMsg, Throwable ppThrowable);

    void d(String ppTag, String ppMsg);

    void d(String ppTag, String ppMsg, Throwable ppThrowable);

    void i(String ppTag, String ppMsg);

    void i(String ppTag, String ppMsg, Throwable ppThrowable);

    void e(String ppTag, String ppMsg);

    void e(String ppTag, String ppMsg, Throwable ppThrowable);

    /**
     * The warn level takes only a throwable and no message.
     */
    void w(String ppTag, Throwable ppThrowable);

    void wtf(String ppTag, String ppMsg);

    void wtf(String ppTag, Throwable ppThrowable);

    void wtf(String ppTag, String ppMsg, Throwable ppThrowable);
}
