package com.qualerix.socket.websocket.server.request;

import com.qualerix.socket.websocket.interfaces.request.BaseRequest;

import org.java_websocket.server.WebSocketServer;

/**
 * 请求对象的基本抽象
 */
public interface Request<T> extends BaseRequest<WebSocketServer, T> {

}
