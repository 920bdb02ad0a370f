/*
 * A plain holder the manager reads its server options from, filled by setters before use. Nothing
 * is checked or copied here, so each getter returns exactly the value last set. Fields that were
 * never set keep Java's defaults: 0, null and false.
 */
package com.qualerix.socket.websocket.server;

import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;

/**
 * How a WebSocketServerManager serves: its port, the lost-connection check (seconds), the
 * dispatcher, the delivery (null: main-thread delivery) and whether data is processed on a
 * background thread.
 */
public class WebSocketServerSetting {

    /**
     * 0 until set; any int is accepted.
     */
    private int port;
    /**
     * Seconds; 0 until set.
     */
    private int connectionLostTimeout;
    /**
     * Null until set; nothing in this class supplies a default dispatcher.
     */
    private IResponseDispatcher responseDispatcher;
    private ResponseDelivery responseDelivery;
    /**
     * False until set.
     */
    private boolean processDataOnBackground;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public IResponseDispatcher getResponseDispatcher() {
        return responseDispatcher;
    }

    public void setResponseDispatcher(IResponseDispatcher responseDispatcher) {
        this.responseDispatcher = responseDispatcher;
    }

    public ResponseDelivery getResponseDelivery() {
        return responseDelivery;
    }

    public void setResponseDelivery(ResponseDelivery responseDelivery) {
        this.responseDelivery = responseDelivery;
    }

    public boolean processDataOnBackground() {
        return processDataOnBackground;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }
}
