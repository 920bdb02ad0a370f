/*
 * Wraps one WebSocketServerWrapper so callers can start, stop, send to and destroy a WebSocket
 * server, and hear its events through listeners. The constructor builds an anonymous
 * SocketServerWrapperListener and hands it to the wrapper. That listener routes every wrapper
 * event to the setting's response dispatcher together with mDelivery. When
 * processDataOnBackground() is set, sends errors and messages through the ResponseProcessEngine;
 * otherwise it calls the dispatcher on the calling thread. start() and stop() read the wrapper's
 * ConnectStatus and leave the real work to the WebSocketServerEngine. After destroy(), start, stop
 * and send log an error and return.
 */
package com.qualerix.socket.websocket.server;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.websocket.dispatcher.MainThreadResponseDelivery;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;
import com.qualerix.socket.websocket.dispatcher.ResponseProcessEngine;
import com.qualerix.socket.websocket.interfaces.SocketListener;
import com.qualerix.socket.websocket.response.ErrorResponse;
import com.qualerix.socket.websocket.response.Response;
import com.qualerix.socket.websocket.response.ResponseFactory;
import com.qualerix.socket.websocket.server.request.Request;
import com.qualerix.socket.websocket.server.request.RequestFactory;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

public class WebSocketServerManager {
    /**
     * 当前manager是否已经释放
     */
    private boolean destroyed = false;
    /**
     * 是否强制断开
     */
    private boolean disconnect = false;

    /**
     * Performs the actual start, stop and teardown of the wrapper; destroy() sets it to null
     * together with mServer.
     */
    private WebSocketServerEngine mServerEngine;
    private ResponseProcessEngine mResponseProcessEngine;
    /**
     * Passed along with every dispatcher call; when the setting supplies none, the constructor
     * falls back to a MainThreadResponseDelivery.
     */
    private ResponseDelivery mDelivery;
    private WebSocketServerSetting mSetting;
    private WebSocketServerWrapper mServer;
    /**
     * Created once in the constructor and shared with the wrapper and with each engine start/stop
     * call, so all server events come back through this manager.
     */
    private SocketServerWrapperListener mSocketWrapperListener;

    public WebSocketServerManager(WebSocketServerSetting setting, WebSocketServerEngine engine,
                                  ResponseProcessEngine responseProcessEngine) {
        mSetting = setting;
        mServerEngine = engine;
        mResponseProcessEngine = responseProcessEngine;
        mDelivery = mSetting.getResponseDelivery();
        if (null == mDelivery) {
            mDelivery = new MainThreadResponseDelivery();
        }
        // Must be built before the wrapper, whose constructor stores whatever listener it is
        // given.
        mSocketWrapperListener = getSocketWrapperListener();
        if (null == mServer) {
            mServer = new WebSocketServerWrapper(mSetting, mSocketWrapperListener);
        }
    }

    /**
     * 启动WebSocket
     */
    public WebSocketServerManager start() {
        if (destroyed) {
            Logger.e("This WebSocketServerManager is destroyed!");
            return this;
        }
        // Cleared so that a later onStop caused by a failed send is not reported to the dispatcher
        // as a requested disconnect.
        disconnect = false;
        if (null == mServer) {
            mServer = new WebSocketServerWrapper(mSetting, mSocketWrapperListener);
        }
        WebSocketServerWrapper.ConnectStatus connectStatus = mServer.getConnectStatus();
        // Only a STOP wrapper is started; a STARTING or STARTED one is left alone, so calling
        // start() twice does not restart the server.
        if (connectStatus == WebSocketServerWrapper.ConnectStatus.STOP) {
            mServerEngine.start(mServer, mSocketWrapperListener);
        }
        return this;
    }

    /**
     * 停止WebSocket
     */
    public WebSocketServerManager stop() {
        // Set before the destroyed check; the listener's onStop reads it to decide whether
        // onDisconnect is reported.
        disconnect = true;
        if (destroyed) {
            Logger.e("This WebSocketServerManager is destroyed!");
            return this;
        }
        WebSocketServerWrapper.ConnectStatus connectStatus = mServer.getConnectStatus();
        // A STARTING wrapper is stopped as well as a STARTED one.
        if (connectStatus != WebSocketServerWrapper.ConnectStatus.STOP) {
            mServerEngine.stop(mServer, mSocketWrapperListener);
        }
        return this;
    }

    /**
     * 释放资源，释放之后，无法继续使用当前的WebSocketServerManager对象，要使用只能重新创建
     */
    public void destroy() {
        // Set first so that every later start, stop and send returns early.
        destroyed = true;
        if (mServer != null) {
            mServerEngine.destroyWebSocket(mServer);
            mServerEngine = null;
            mServer = null;
        }
        if (mDelivery != null) {
            // Pending deliveries are dropped instead of being passed to listeners.
            if (!mDelivery.isEmpty()) {
                mDelivery.clear();
            }
            mDelivery = null;
        }
    }

    public void send(String data) {
        // Both null and empty strings are ignored without any error callback.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Request<String> request = RequestFactory.createStringRequest();
        request.setRequestData(data);
        sendRequest(request);
    }


    public void send(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Request<byte[]> request = RequestFactory.createByteArrayRequest();
        request.setRequestData(data);
        sendRequest(request);
    }

    public void send(ByteBuffer data) {
        // Only null is filtered here; an empty buffer is still wrapped and sent.
        if (data == null) {
            return;
        }
        Request<ByteBuffer> request = RequestFactory.createByteBufferRequest();
        request.setRequestData(data);
        sendRequest(request);
    }

    /**
     * Raw Request type, because the string, byte-array and buffer requests all funnel through
     * here; the wrapper decides from its status whether it can send.
     */
    private void sendRequest(Request request) {
        if (destroyed) {
            Logger.e("This WebSocketClientManager is destroyed!");
            return;
        }
        mServer.send(request);
    }

    /**
     * 添加监听
     */
    public WebSocketServerManager addListener(SocketListener listener) {
        // Listeners are held by the delivery, which the dispatcher receives on every callback.
        mDelivery.addListener(listener);
        return this;
    }

    /**
     * 移除监听
     */
    public WebSocketServerManager removeListener(SocketListener listener) {
        mDelivery.removeListener(listener);
        return this;
    }

    public WebSocketServerSetting getSetting() {
        return mSetting;
    }

    /**
     * The listener callbacks read mSetting on each call and pick up the new value, but the wrapper
     * keeps the setting it was built with.
     */
    public void setSetting(WebSocketServerSetting mSetting) {
        this.mSetting = mSetting;
    }

    private SocketServerWrapperListener getSocketWrapperListener() {
        return new SocketServerWrapperListener() {
            @Override
            public void onStart() {
                mSetting.getResponseDispatcher().onConnected(mDelivery);
            }

            @Override
            public void onStartFailed(Throwable cause) {
                mSetting.getResponseDispatcher().onConnectFailed(cause, mDelivery);
            }

            @Override
            public void onStop() {
                // Only a stop requested through stop() is reported as a disconnect; a stop after a
                // failed send leaves disconnect false and reports nothing here.
                if (disconnect) {
                    mSetting.getResponseDispatcher().onDisconnect(mDelivery);
                }
            }

            @Override
            public void onSendDataError(Request request, int type, Throwable e) {
                ErrorResponse response = ResponseFactory.createErrorResponse();
                response.init(request, type, e);
                // Same split as onMessage: either the process engine handles the error with the
                // dispatcher, or the dispatcher is called directly on the calling thread.
                if (mSetting.processDataOnBackground()) {
                    mResponseProcessEngine.onSendDataError(response, mSetting.getResponseDispatcher(), mDelivery);
                } else {
                    //通知调用者
                    mSetting.getResponseDispatcher().onSendDataError(response, mDelivery);
                }
                // Type 0 comes from a not-connected or not-started send; this branch only logs and
                // does not start anything itself.
                if (!disconnect && type == 0) {
                    Logger.e("数据发送失败，网络未连接，开始重连。。。");
                }
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onMessage(Response response) {
                if (mSetting.processDataOnBackground()) {
                    mResponseProcessEngine.onMessageReceive(response, mSetting.getResponseDispatcher(), mDelivery);
                } else {
                    //通知调用者
                    response.onResponse(mSetting.getResponseDispatcher(), mDelivery);
                }
            }

            @Override
            public void onError(WebSocket webSocket, Exception e) {
                mSetting.getResponseDispatcher().onError(webSocket, e, mDelivery);
            }
        };
    }

}
