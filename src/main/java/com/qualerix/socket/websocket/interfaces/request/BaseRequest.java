package com.qualerix.socket.websocket.interfaces.request;

/**
 * Data to send, and how to send it through a socket of type S.
 */
public interface BaseRequest<S, T> {

    void setRequestData(T data);

    T getRequestData();

    void send(S socket);

    void release();
}
