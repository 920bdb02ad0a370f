/*
 * Creates a fresh TextResponse, ByteBufferResponse or ErrorResponse on each call; unlike
 * RequestFactory, nothing is pooled or reused.
 */
package com.qualerix.socket.websocket.response;

import java.nio.ByteBuffer;

public class ResponseFactory {

    public static Response<String> createTextResponse() {
        return new TextResponse();
    }

    public static Response<ByteBuffer> createByteBufferResponse() {
        return new ByteBufferResponse();
    }

    public static ErrorResponse createErrorResponse() {
        return new ErrorResponse();
    }
}
