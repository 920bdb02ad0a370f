/*
 * Holds shared integer message codes; 1001 falls inside the range AppResponseDispatcher accepts.
 */
package com.qualerix.socket;

public interface MessageCode {
    /**
     * 连接状态
     */
    public static final int CODE_CONNECTION_STATUS                    = 1001;
}
