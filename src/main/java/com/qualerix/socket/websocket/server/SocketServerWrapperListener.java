package com.qualerix.socket.websocket.server;

import com.qualerix.socket.websocket.response.Response;
import com.qualerix.socket.websocket.server.request.Request;

import org.java_websocket.WebSocket;

/**
 * What WebSocketServerWrapper and WebSocketServerEngine report to the manager.
 */
public interface SocketServerWrapperListener {

    void onStart();

    void onStartFailed(Throwable cause);

    void onStop();

    /**
     * type 0: not started or not connected; 1: any other failure.
     */
    @SuppressWarnings("rawtypes")
    void onSendDataError(Request request, int type, Throwable e);

    @SuppressWarnings("rawtypes")
    void onMessage(Response response);

    void onError(WebSocket webSocket, Exception e);
}
