/*
 * Wraps one received String and, when run, passes it with the delivery to the dispatcher's String
 * onMessage.
 */
package com.qualerix.socket.websocket.response;

import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;

public class TextResponse implements Response<String> {

    private String data;

    @Override
    public void setResponseData(String data) {
        this.data = data;
    }

    @Override
    public void onResponse(IResponseDispatcher dispatcher, ResponseDelivery delivery) {
        dispatcher.onMessage(data, delivery);
    }

    @Override
    public String toString() {
        // The hash code tells apart, in logs, instances whose text is equal.
        return String.format("[@TextResponse%s,Text:%s]", hashCode(), data);
    }
}
