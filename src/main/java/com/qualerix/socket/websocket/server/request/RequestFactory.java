/*
 * Keeps one bounded queue per request type. create takes a pooled request if one is waiting and
 * otherwise builds a new one; release nulls the data and offers the request back. The queues are
 * concurrent, so creating and releasing on different threads share them without extra locking.
 */
package com.qualerix.socket.websocket.server.request;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Hands out requests, reusing released ones; a release clears the data and keeps the request
 * while its pool has room.
 */
public class RequestFactory {

    /**
     * At most 7 idle requests are kept per type: releasing an eighth while 7 wait makes offer
     * return false, and that request is simply dropped.
     */
    private static final int POOL_SIZE = 7;

    private static final Queue<StringRequest> STRING_POOL = new ArrayBlockingQueue<>(POOL_SIZE);
    private static final Queue<ByteArrayRequest> BYTE_ARRAY_POOL = new ArrayBlockingQueue<>(POOL_SIZE);
    private static final Queue<ByteBufferRequest> BYTE_BUFFER_POOL = new ArrayBlockingQueue<>(POOL_SIZE);

    public static Request<String> createStringRequest() {
        // poll returns null on an empty pool instead of blocking, which is what sends create to
        // the new-instance branch.
        StringRequest request = STRING_POOL.poll();
        return request == null ? new StringRequest() : request;
    }

    public static void releaseStringRequest(StringRequest request) {
        request.setRequestData(null);
        STRING_POOL.offer(request);
    }

    public static Request<byte[]> createByteArrayRequest() {
        ByteArrayRequest request = BYTE_ARRAY_POOL.poll();
        return request == null ? new ByteArrayRequest() : request;
    }

    public static void releaseByteArrayRequest(ByteArrayRequest request) {
        request.setRequestData(null);
        BYTE_ARRAY_POOL.offer(request);
    }

    public static Request<ByteBuffer> createByteBufferRequest() {
        ByteBufferRequest request = BYTE_BUFFER_POOL.poll();
        return request == null ? new ByteBufferRequest() : request;
    }

    public static void releaseByteBufferRequest(ByteBufferRequest request) {
        request.setRequestData(null);
        BYTE_BUFFER_POOL.offer(request);
    }
}
