package com.qualerix.socket.websocket.dispatcher;

import com.qualerix.socket.websocket.interfaces.SocketListener;

/**
 * Passes each event on to the listeners it holds.
 */
public interface ResponseDelivery extends SocketListener {

    void addListener(SocketListener listener);

    void removeListener(SocketListener listener);

    void clear();

    boolean isEmpty();
}
