package com.qualerix.socket.websocket.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts, stops and destroys server wrappers on one background thread, in call order, and tells
 * the listener how it went.
 */
public class WebSocketServerEngine {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WebSocketServerEngine");
        thread.setDaemon(true);
        return thread;
    });

    public void start(final WebSocketServerWrapper server, final SocketServerWrapperListener listener) {
        mExecutor.execute(() -> {
            try {
                server.start();
            } catch (Throwable t) {
                listener.onStartFailed(t);
            }
        });
    }

    public void stop(final WebSocketServerWrapper server, final SocketServerWrapperListener listener) {
        mExecutor.execute(() -> {
            server.stop();
            listener.onStop();
        });
    }

    /**
     * The wrapper forwards nothing more once its listener is gone.
     */
    public void destroyWebSocket(final WebSocketServerWrapper server) {
        mExecutor.execute(() -> {
            server.setSocketWrapperListener(null);
            server.stop();
        });
    }
}
