package com.qualerix.socket.websocket.dispatcher;

import com.qualerix.socket.websocket.response.ErrorResponse;
import com.qualerix.socket.websocket.response.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the dispatcher's work on one background thread, in arrival order, so the socket's own
 * thread is not held up by parsing.
 */
public class ResponseProcessEngine {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ResponseProcessEngine");
        thread.setDaemon(true);
        return thread;
    });

    @SuppressWarnings("rawtypes")
    public void onMessageReceive(final Response response, final IResponseDispatcher dispatcher,
                                 final ResponseDelivery delivery) {
        mExecutor.execute(() -> response.onResponse(dispatcher, delivery));
    }

    public void onSendDataError(final ErrorResponse errorResponse, final IResponseDispatcher dispatcher,
                                final ResponseDelivery delivery) {
        mExecutor.execute(() -> dispatcher.onSendDataError(errorResponse, delivery));
    }
}
