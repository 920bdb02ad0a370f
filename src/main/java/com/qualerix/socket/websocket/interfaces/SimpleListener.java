/*
 * Gives every SocketListener callback an empty body, so a subclass overrides only the events it
 * cares about and the rest are dropped.
 */
package com.qualerix.socket.websocket.interfaces;

import com.qualerix.socket.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

/**
 * A SocketListener that ignores everything, so a caller overrides only what it needs.
 */
public abstract class SimpleListener implements SocketListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable cause) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse) {
    }

    /**
     * data is whatever the dispatcher passed (null with SimpleDispatcher) and is ignored here.
     */
    @Override
    public <T> void onMessage(String message, T data) {
    }

    @Override
    public <T> void onMessage(ByteBuffer bytes, T data) {
    }

    @Override
    public void onError(WebSocket webSocket, Exception cause) {
    }
}
