/*
 * connect() swaps in a fresh ClientSocket every time and closes the previous one. Each socket
 * callback first checks that it is still mWebSocket, so a replaced client's late events neither
 * report nor retry. The flags connected, disconnect and destroyed decide what a close means: a
 * drop to report, a failed attempt to retry, or silence. Sends go straight to the current client.
 * A failure becomes an ErrorResponse of type 0 (not connected), 1 (any other throwable) or 2 (no
 * client), routed through the engine or inline, as received data is.
 */
package com.qualerix.socket.websocket.client;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;
import com.qualerix.socket.websocket.dispatcher.MainThreadResponseDelivery;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;
import com.qualerix.socket.websocket.dispatcher.ResponseProcessEngine;
import com.qualerix.socket.websocket.interfaces.SocketListener;
import com.qualerix.socket.websocket.response.ErrorResponse;
import com.qualerix.socket.websocket.response.Response;
import com.qualerix.socket.websocket.response.ResponseFactory;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Owns the connection to one WebSocket server and hands what happens on it to the setting's
 * dispatcher, which reports to the listeners on the main thread. A connect that fails is retried
 * up to the setting's reconnect frequency before onConnectFailed is reported; a connection that
 * drops after it opened is reported as onDisconnect. After destroy() it cannot be reused.
 */
public class WebSocketClientManager {

    private final WebSocketClientSetting mSetting;
    private final ResponseProcessEngine mResponseProcessEngine;
    private final ResponseDelivery mDelivery = new MainThreadResponseDelivery();

    /**
     * Each connect uses a new client; events of a client that is no longer this one are dropped.
     */
    private volatile WebSocketClient mWebSocket;
    /**
     * True only from onOpen until the next close or connect; onClose uses it to tell a drop from a
     * failed attempt.
     */
    private volatile boolean connected = false;
    /**
     * Set by disConnect() and destroy(), cleared by start() and reconnect(); while it is set, a
     * close before opening is neither retried nor reported.
     */
    private volatile boolean disconnect = false;
    private volatile boolean destroyed = false;
    /**
     * Retries in the current connect cycle. With a frequency of 3, attempts fail at counts 0, 1
     * and 2 and are retried; the fourth failure, at count 3, reports onConnectFailed, so four
     * attempts in all.
     */
    private int reconnectCount = 0;
    /**
     * The latest onError exception, passed along with onConnectFailed; it may come from an earlier
     * attempt, or be null if no error was raised.
     */
    private Exception lastError;

    WebSocketClientManager(WebSocketClientSetting setting, ResponseProcessEngine responseProcessEngine) {
        mSetting = setting;
        mResponseProcessEngine = responseProcessEngine;
    }

    private class ClientSocket extends WebSocketClient {

        ClientSocket(URI serverUri) {
            // Draft_6455 is the RFC 6455 protocol; no extra handshake headers are sent.
            super(serverUri, new Draft_6455(), new HashMap<String, String>(), mSetting.getConnectTimeout());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // The stale-client check that every callback repeats; a client replaced by connect()
            // or cleared by destroy() falls silent here.
            if (this != mWebSocket) {
                return;
            }
            Logger.i("[dev] WebSocket connected: " + mSetting.getConnectUrl());
            connected = true;
            // Resetting here gives a later connect cycle its full retry budget.
            reconnectCount = 0;
            getDispatcher().onConnected(mDelivery);
        }

        @Override
        public void onMessage(String message) {
            if (this != mWebSocket) {
                return;
            }
            Response<String> response = ResponseFactory.createTextResponse();
            response.setResponseData(message);
            dispatch(response);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (this != mWebSocket) {
                return;
            }
            Response<ByteBuffer> response = ResponseFactory.createByteBufferResponse();
            response.setResponseData(bytes);
            dispatch(response);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (this != mWebSocket) {
                return;
            }
            Logger.i("[dev] WebSocket closed code=" + code + " reason=" + reason + " remote=" + remote);
            // A drop after opening is reported once and is not retried here; reconnecting is left
            // to onNetworkConnected or the caller.
            if (connected) {
                connected = false;
                getDispatcher().onDisconnect(mDelivery);
            } else if (!disconnect) {
                if (reconnectCount < mSetting.getReconnectFrequency()) {
                    reconnectCount++;
                    // The retry runs on this socket's callback thread; the new client replaces
                    // this one, so any further events from this client are ignored.
                    WebSocketClientManager.this.connect();
                } else {
                    getDispatcher().onConnectFailed(lastError, mDelivery);
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            if (this != mWebSocket) {
                return;
            }
            // Kept so that onConnectFailed can say why the last attempts failed.
            lastError = ex;
            getDispatcher().onError(this, ex, mDelivery);
        }
    }

    private IResponseDispatcher getDispatcher() {
        return mSetting.getResponseProcessDispatcher();
    }

    @SuppressWarnings("rawtypes")
    private void dispatch(Response response) {
        // With background processing, the engine handles the response off the socket thread;
        // otherwise it is processed inline on the socket's thread. Either way, listeners are
        // reached through mDelivery.
        if (mSetting.processDataOnBackground()) {
            mResponseProcessEngine.onMessageReceive(response, getDispatcher(), mDelivery);
        } else {
            response.onResponse(getDispatcher(), mDelivery);
        }
    }

    /**
     * Synchronized so that start, reconnect and a retry from onClose cannot interleave their
     * swaps. mWebSocket is set before old.close(), so the old client's onClose sees itself as
     * stale and neither reports nor retries.
     */
    private synchronized void connect() {
        WebSocketClient old = mWebSocket;
        // Cleared so that a close of the new client before it opens counts as a failed attempt.
        connected = false;
        ClientSocket socket = new ClientSocket(URI.create(mSetting.getConnectUrl()));
        socket.setConnectionLostTimeout(mSetting.getConnectionLostTimeout());
        mWebSocket = socket;
        if (old != null) {
            old.close();
        }
        socket.connect();
    }

    /**
     * 启动WebSocket; a client still connecting or connected is left as it is.
     */
    public WebSocketClientManager start() {
        // After destroy() this is a no-op that still returns this, for chaining.
        if (destroyed) {
            Logger.e("This WebSocketClientManager is destroyed!");
            return this;
        }
        disconnect = false;
        WebSocketClient current = mWebSocket;
        if (current == null || current.isClosing() || current.isClosed()) {
            // A fresh start gets the full retry budget.
            reconnectCount = 0;
            connect();
        }
        return this;
    }

    /**
     * Drops the current connection, if any, and connects anew.
     */
    public void reconnect() {
        if (destroyed) {
            Logger.e("This WebSocketClientManager is destroyed!");
            return;
        }
        disconnect = false;
        // connect() replaces even an open client, whose close is then stale and silent, so a
        // reconnect never reports onDisconnect.
        reconnectCount = 0;
        connect();
    }

    /**
     * 断开连接; an open connection then reports onDisconnect, and nothing reconnects until
     * start() or reconnect().
     */
    public void disConnect() {
        // Set before closing, so a client that is still connecting stops retrying; an open one
        // still reports onDisconnect, because onClose checks connected first.
        disconnect = true;
        WebSocketClient socket = mWebSocket;
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * 释放资源: closes without reporting and drops the listeners.
     */
    public void destroy() {
        destroyed = true;
        disconnect = true;
        WebSocketClient socket = mWebSocket;
        // Cleared before closing, so the close fails the stale check and reports nothing; later
        // sends fail with code 2.
        mWebSocket = null;
        if (socket != null) {
            socket.close();
        }
        mDelivery.clear();
    }

    /**
     * A network that comes back reconnects a client that lost its connection, unless the setting
     * says no or disConnect() was called.
     */
    void onNetworkConnected() {
        // A client that is open is never dropped here, and neither disConnect() nor destroy() is
        // undone by a network change.
        if (mSetting.reconnectWithNetworkChanged() && !disconnect && !destroyed && !connected) {
            Logger.i("[dev] network connected, reconnecting");
            reconnect();
        }
    }

    public WebSocketClientManager addListener(SocketListener listener) {
        mDelivery.addListener(listener);
        return this;
    }

    public WebSocketClientManager removeListener(SocketListener listener) {
        mDelivery.removeListener(listener);
        return this;
    }

    public void send(String text) {
        Response<String> data = ResponseFactory.createTextResponse();
        data.setResponseData(text);
        WebSocketClient socket = mWebSocket;
        try {
            if (checkSocket(socket, data)) {
                // When the client is not open, the library throws WebsocketNotConnectedException,
                // which is reported as type 0.
                socket.send(text);
            }
        } catch (Throwable t) {
            onSendDataError(data, t);
        }
    }

    public void send(byte[] bytes) {
        send(ByteBuffer.wrap(bytes));
    }

    public void send(ByteBuffer bytes) {
        Response<ByteBuffer> data = ResponseFactory.createByteBufferResponse();
        data.setResponseData(bytes);
        WebSocketClient socket = mWebSocket;
        try {
            if (checkSocket(socket, data)) {
                socket.send(bytes);
            }
        } catch (Throwable t) {
            onSendDataError(data, t);
        }
    }

    /**
     * Without a client (never started, or destroyed) the send fails with error code 2.
     */
    @SuppressWarnings("rawtypes")
    private boolean checkSocket(WebSocketClient socket, Response data) {
        // Only a missing client is caught here; a closed one throws on send and is reported as
        // type 0.
        if (socket != null) {
            return true;
        }
        Logger.e("WebSocket not initialised, send failed: " + data);
        reportSendDataError(data, 2, null);
        return false;
    }

    @SuppressWarnings("rawtypes")
    private void onSendDataError(Response data, Throwable t) {
        Logger.e("WebSocket send failed: " + data + " exception: " + t);
        reportSendDataError(data, t instanceof WebsocketNotConnectedException ? 0 : 1, t);
    }

    @SuppressWarnings("rawtypes")
    private void reportSendDataError(Response data, int type, Throwable t) {
        ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
        errorResponse.setErrorCode(type);
        errorResponse.setCause(t);
        errorResponse.setResponseData(data);
        // Send errors take the same route as received data, chosen by processDataOnBackground.
        if (mSetting.processDataOnBackground()) {
            mResponseProcessEngine.onSendDataError(errorResponse, getDispatcher(), mDelivery);
        } else {
            getDispatcher().onSendDataError(errorResponse, mDelivery);
        }
    }
}
