package com.qualerix.socket.websocket.response;

import com.qualerix.socket.websocket.dispatcher.IResponseDispatcher;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;

/**
 * Data received on a socket; onResponse hands it to the dispatcher method for its type.
 */
public interface Response<T> {

    void setResponseData(T data);

    void onResponse(IResponseDispatcher dispatcher, ResponseDelivery delivery);
}
