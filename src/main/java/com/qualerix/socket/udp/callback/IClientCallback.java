package com.qualerix.socket.udp.callback;

import com.qualerix.socket.udp.SocketManager;
import com.qualerix.socket.udp.message.base.IMessage;

/**
 * What SocketManager reports in CLIENT mode, on the main thread.
 */
public interface IClientCallback {

    void onStatusChange(SocketManager.SocketStatus status);

    /**
     * A message decoded from another device's broadcast, e.g. a ConnectionMessage.
     */
    void onReceive(IMessage message);
}
