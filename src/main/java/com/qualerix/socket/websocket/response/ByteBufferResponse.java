/*
 * Wraps one received ByteBuffer and, when run, hands it with the delivery to the dispatcher's
 * ByteBuffer onMessage.
 */
package com.qualerix.socket.websocket.response;

import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;

import java.nio.ByteBuffer;

public class ByteBufferResponse implements Response<ByteBuffer> {

    private ByteBuffer data;

    @Override
    public void setResponseData(ByteBuffer data) {
        this.data = data;
    }

    @Override
    public void onResponse(IResponseDispatcher dispatcher, ResponseDelivery delivery) {
        // The field's static type picks the ByteBuffer overload at compile time, even while data
        // is still null.
        dispatcher.onMessage(data, delivery);
    }

    @Override
    public String toString() {
        return String.format("[@ByteBufferResponse%s,ByteBuffer:%s]", hashCode(), data);
    }
}
