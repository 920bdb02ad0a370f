/*
 * A plain mutable holder. WebSocketClientManager keeps this reference and reads it at every
 * connect and event, so a change made later applies to the next attempt or event. Unset ints are 0
 * and unset flags are false.
 */
package com.qualerix.socket.websocket.client;

import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;

/**
 * How a WebSocketClientManager connects: the server's ws:// address, the connect timeout (ms),
 * the lost-connection check (seconds), how many times a failed connect is retried, the
 * dispatcher, whether data is processed on a background thread, and whether a network that comes
 * back reconnects.
 */
public class WebSocketClientSetting {

    /**
     * Parsed with URI.create at every connect; an invalid string throws IllegalArgumentException
     * there.
     */
    private String connectUrl;
    private int connectTimeout;
    private int connectionLostTimeout;
    /**
     * At 0, the first failed connect reports onConnectFailed at once; at n, up to n retries follow
     * the first attempt.
     */
    private int reconnectFrequency;
    /**
     * Fetched for every event, so replacing it affects the next event.
     */
    private IResponseDispatcher responseProcessDispatcher;
    /**
     * When false, responses are processed on the socket's own thread before delivery.
     */
    private boolean processDataOnBackground;
    /**
     * When false, a returning network never reconnects a dropped client by itself.
     */
    private boolean reconnectWithNetworkChanged;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public IResponseDispatcher getResponseProcessDispatcher() {
        return responseProcessDispatcher;
    }

    public void setResponseProcessDispatcher(IResponseDispatcher responseProcessDispatcher) {
        this.responseProcessDispatcher = responseProcessDispatcher;
    }

    public boolean processDataOnBackground() {
        return processDataOnBackground;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public boolean reconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
