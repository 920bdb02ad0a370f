/*
 * Sits between a received event and the delivery. Each method gets the event plus the
 * ResponseDelivery, and the implementation chooses what to pass on. SimpleDispatcher, for example,
 * forwards every event with null parsed data.
 */
package com.qualerix.socket.websocket.dispatcher;

import com.qualerix.socket.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

/**
 * Decides what each socket event becomes before the delivery hands it to the listeners.
 */
public interface IResponseDispatcher {

    void onConnected(ResponseDelivery delivery);

    void onConnectFailed(Throwable cause, ResponseDelivery delivery);

    void onDisconnect(ResponseDelivery delivery);

    void onMessage(String message, ResponseDelivery delivery);

    void onMessage(ByteBuffer bytes, ResponseDelivery delivery);

    void onSendDataError(ErrorResponse errorResponse, ResponseDelivery delivery);

    void onError(WebSocket conn, Exception ex, ResponseDelivery delivery);
}
