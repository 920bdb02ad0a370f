/*
 * Passes events through without change: every event goes straight to the matching ResponseDelivery
 * method on the calling thread, with no parsing or filtering. The delivery alone decides which
 * thread the listeners run on.
 */
package com.qualerix.socket.websocket.dispatcher;

import com.qualerix.socket.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

/**
 * Hands every event to the delivery unchanged; messages go out without parsed data.
 */
public class SimpleDispatcher implements IResponseDispatcher {

    @Override
    public void onConnected(ResponseDelivery delivery) {
        delivery.onConnected();
    }

    @Override
    public void onConnectFailed(Throwable cause, ResponseDelivery delivery) {
        delivery.onConnectFailed(cause);
    }

    @Override
    public void onDisconnect(ResponseDelivery delivery) {
        delivery.onDisconnect();
    }

    @Override
    public void onMessage(String message, ResponseDelivery delivery) {
        // The data argument here is always null, so listeners get the raw text and nothing parsed;
        // the ByteBuffer overload below does the same.
        delivery.onMessage(message, null);
    }

    @Override
    public void onMessage(ByteBuffer bytes, ResponseDelivery delivery) {
        delivery.onMessage(bytes, null);
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse, ResponseDelivery delivery) {
        delivery.onSendDataError(errorResponse);
    }

    @Override
    public void onError(WebSocket conn, Exception ex, ResponseDelivery delivery) {
        delivery.onError(conn, ex);
    }
}
