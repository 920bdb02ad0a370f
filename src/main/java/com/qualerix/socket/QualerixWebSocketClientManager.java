/*
 * Wraps a process-wide WebSocket client behind a lazily created singleton. initWebSocket builds a
 * WebSocketClientSetting, hands it to WebSocketClientHandler.init, starts the resulting manager
 * and registers a network-change receiver. Every later call goes through
 * WebSocketClientHandler.getDefault() rather than the stored manager. initWebSocket has to run
 * before reconnect, disconnect, the listener methods and the ByteBuffer and byte[] sends, because
 * they dereference getDefault() directly.
 */
package com.qualerix.socket;

import android.content.Context;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.websocket.client.WebSocketClientHandler;
import com.qualerix.socket.websocket.client.WebSocketClientManager;
import com.qualerix.socket.websocket.client.WebSocketClientSetting;
import com.qualerix.socket.websocket.interfaces.SocketListener;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class QualerixWebSocketClientManager {
    private static final String TAG = QualerixWebSocketClientManager.class.getSimpleName();

    private WebSocketClientManager mWebSocketClientManager;
    private static QualerixWebSocketClientManager instance = null;

    private QualerixWebSocketClientManager() {

    }

    public static QualerixWebSocketClientManager getInstance() {
        // Creation is double-checked: the outer test skips locking once the instance exists, and
        // the inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (QualerixWebSocketClientManager.class) {
                if (instance == null) {
                    instance = new QualerixWebSocketClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化设置
     *
     * @param connectUrl
     */
    public synchronized void initWebSocket(Context context, String connectUrl) {
        WebSocketClientSetting webSocketClientSetting = new WebSocketClientSetting();
        Logger.i("[dev] initWebSocket connectUrl: " + connectUrl);
        webSocketClientSetting.setConnectUrl(connectUrl);
        // 150 * 100 evaluates to 15000; the units of this and the other numeric settings are
        // defined by WebSocketClientSetting.
        webSocketClientSetting.setConnectTimeout(150 * 100);
        webSocketClientSetting.setConnectionLostTimeout(60);
        webSocketClientSetting.setReconnectFrequency(2);
        // Incoming frames are parsed and filtered by AppResponseDispatcher before they reach
        // listeners.
        webSocketClientSetting.setResponseProcessDispatcher(new AppResponseDispatcher());
        webSocketClientSetting.setProcessDataOnBackground(true);
        webSocketClientSetting.setReconnectWithNetworkChanged(true);
        WebSocketClientManager webSocketClientManger = WebSocketClientHandler.init(webSocketClientSetting);
        webSocketClientManger.start();
        mWebSocketClientManager = webSocketClientManger;
        WebSocketClientHandler.registerNetworkChangedReceiver(context);
    }

    public synchronized void reconnect() {
        WebSocketClientHandler.getDefault().reconnect();
    }

    public synchronized void disconnect() {
        WebSocketClientHandler.getDefault().disConnect();
    }

    public synchronized void destroy() {
        // The null check lets destroy skip the client teardown when no default client exists;
        // deInit is called in either case.
        if (WebSocketClientHandler.getDefault() != null) {
            WebSocketClientHandler.getDefault().destroy();
        }
        WebSocketClientHandler.deInit();
    }

    public void addListener(SocketListener socketListener) {
        WebSocketClientHandler.getDefault().addListener(socketListener);
    }

    public void removeListener(SocketListener socketListener) {
        WebSocketClientHandler.getDefault().removeListener(socketListener);
    }

    /**
     * 发送消息
     *
     * @param socketMsg
     */
    public void send(final String socketMsg) {
        // Text messages are logged, then dropped without error when no default client exists,
        // whereas the binary overloads below have no such check.
        if (WebSocketClientHandler.getDefault() != null) {
            Logger.i("[dev] websocket " + "send : " + socketMsg);
            WebSocketClientHandler.getDefault().send(socketMsg);
        }
    }

    public void send(final ByteBuffer buffer){
        WebSocketClientHandler.getDefault().send(buffer);
    }

    public void send(final byte[] buffer){
        WebSocketClientHandler.getDefault().send(buffer);
    }
}
