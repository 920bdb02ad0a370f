/*
 * Holds one String to send. send broadcasts it as a text frame to every connection of the server,
 * and release hands this object back to RequestFactory, which clears its data.
 */
package com.qualerix.socket.websocket.server.request;

import org.java_websocket.server.WebSocketServer;

/**
 * 以String为处理对象的请求对象
 */
public class StringRequest implements Request<String> {

    private String data;

    @Override
    public void setRequestData(String data) {
        this.data = data;
    }

    @Override
    public String getRequestData() {
        return data;
    }

    @Override
    public void send(WebSocketServer webSocketServer) {
        webSocketServer.broadcast(data);
    }

    @Override
    public void release() {
        RequestFactory.releaseStringRequest(this);
    }

    @Override
    public String toString() {
        return String.format("[@StringRequest%s,String:%s]", hashCode(), data);
    }
}
