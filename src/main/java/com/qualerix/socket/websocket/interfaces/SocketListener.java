package com.qualerix.socket.websocket.interfaces;

import com.qualerix.socket.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

/**
 * What a WebSocket manager reports to its listeners. data is what the dispatcher parsed from the
 * message, or null.
 */
public interface SocketListener {

    void onConnected();

    void onConnectFailed(Throwable cause);

    void onDisconnect();

    void onSendDataError(ErrorResponse errorResponse);

    <T> void onMessage(String message, T data);

    <T> void onMessage(ByteBuffer bytes, T data);

    void onError(WebSocket webSocket, Exception cause);
}
