/*
 * Holds the listener list and turns every event into one Runnable posted to the main looper. That
 * Runnable walks the list and calls the same method on each listener. Posting keeps events in the
 * order they were reported, and listeners never run on the thread that reported them. Listeners
 * may be added or removed on any thread while the main thread is iterating.
 */
package com.qualerix.socket.websocket.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.qualerix.socket.websocket.interfaces.SocketListener;
import com.qualerix.socket.websocket.response.ErrorResponse;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;

/**
 * Calls the listeners on the main thread, whatever thread the event came from.
 */
public class MainThreadResponseDelivery implements ResponseDelivery {

    /**
     * Copy-on-write, so each main-thread loop iterates a snapshot: a listener removed mid-loop
     * still gets that event. The list is read when the Runnable runs, not when it is posted, so a
     * listener added in between is called too.
     */
    private final List<SocketListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void addListener(SocketListener listener) {
        // Nulls and listeners already in the list are ignored, so each listener is called once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(SocketListener listener) {
        // Removing a listener that is not in the list does nothing.
        mListeners.remove(listener);
    }

    @Override
    public void clear() {
        mListeners.clear();
    }

    @Override
    public boolean isEmpty() {
        return mListeners.isEmpty();
    }

    @Override
    public void onConnected() {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onConnected();
            }
        });
    }

    @Override
    public void onConnectFailed(Throwable cause) {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onConnectFailed(cause);
            }
        });
    }

    @Override
    public void onDisconnect() {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onDisconnect();
            }
        });
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse) {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onSendDataError(errorResponse);
            }
        });
    }

    @Override
    public <T> void onMessage(String message, T data) {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onMessage(message, data);
            }
        });
    }

    @Override
    public <T> void onMessage(ByteBuffer bytes, T data) {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onMessage(bytes, data);
            }
        });
    }

    @Override
    public void onError(WebSocket webSocket, Exception cause) {
        mHandler.post(() -> {
            for (SocketListener listener : mListeners) {
                listener.onError(webSocket, cause);
            }
        });
    }
}
