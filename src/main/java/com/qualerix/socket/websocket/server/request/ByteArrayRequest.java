/*
 * Holds one byte[] to send. send broadcasts it to every connection of the given server, and
 * release returns this object to RequestFactory's pool with its data cleared.
 */
package com.qualerix.socket.websocket.server.request;

import java.util.Arrays;

import org.java_websocket.server.WebSocketServer;

/**
 * 以byte[]为处理对象的请求对象
 */
public class ByteArrayRequest implements Request<byte[]> {

    private byte[] data;

    @Override
    public void setRequestData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getRequestData() {
        return data;
    }

    @Override
    public void send(WebSocketServer webSocketServer) {
        webSocketServer.broadcast(data);
    }

    @Override
    public void release() {
        RequestFactory.releaseByteArrayRequest(this);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes themselves, or null once a release has cleared them.
        return String.format("[@ByteArrayRequest%s,byte[]:%s]", hashCode(), Arrays.toString(data));
    }
}
