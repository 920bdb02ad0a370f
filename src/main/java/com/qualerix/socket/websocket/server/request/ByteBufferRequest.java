/*
 * Holds a single ByteBuffer payload set by setRequestData and sends it by broadcasting it through
 * a WebSocketServer. Calling release hands the object back to RequestFactory, and toString prints
 * "null" when no buffer is set.
 */
package com.qualerix.socket.websocket.server.request;

import java.nio.ByteBuffer;

import org.java_websocket.server.WebSocketServer;

/**
 * 以ByteBuffer为处理对象的请求对象
 */
public class ByteBufferRequest implements Request<ByteBuffer> {

    private ByteBuffer data;

    @Override
    public void setRequestData(ByteBuffer data) {
        this.data = data;
    }

    @Override
    public ByteBuffer getRequestData() {
        return data;
    }

    @Override
    public void send(WebSocketServer webSocketServer) {
        // The stored buffer is passed as it is, so setRequestData must be called before send, or
        // broadcast receives null.
        webSocketServer.broadcast(data);
    }

    @Override
    public void release() {
        RequestFactory.releaseByteBufferRequest(this);
    }

    @Override
    public String toString() {
        return String.format("[@ByteBufferRequest%s," +
                "ByteBuffer:%s]", hashCode(), data == null ? "null" : data.toString());
    }
}
