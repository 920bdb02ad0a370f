/*
 * Adapts a Java-WebSocket WebSocketServer to the SocketServerWrapperListener interface. A private
 * subclass forwards the library's callbacks to handlers here. The handlers wrap text and binary
 * frames in Response objects and track a volatile ConnectStatus. start() creates the server on the
 * configured port, and stop() stops it and drops the reference. send() writes a Request only while
 * STARTED and reports each failure through onSendDataError, with type 0 for a not-connected case
 * and 1 for any other error. The needClose flag lets a stop that arrives during startup or before
 * the first client open still take effect. Every callback checks destroyed first and calls
 * checkDestroy() instead of handling the event.
 */
package com.qualerix.socket.websocket.server;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.websocket.response.Response;
import com.qualerix.socket.websocket.response.ResponseFactory;
import com.qualerix.socket.websocket.server.request.Request;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class WebSocketServerWrapper {
    /**
     * Used as the log tag in onWSSCallbackOpen.
     */
    private static final String TAG = WebSocketServerWrapper.class.getSimpleName();

    private WebSocketServerSetting mSetting;
    private SocketServerWrapperListener mSocketWrapperListener;
    /**
     * Null before start() and after stop(); while it is null, send() drops requests silently with
     * no error callback.
     */
    private WebSocketServer mSocketServer;

    /**
     * Goes STOP -> STARTING in start() and STARTING -> STARTED on a client open or text message.
     * It returns to STOP on stop(), on a failed send or on destroy cleanup.
     */
    private volatile ConnectStatus connectStatus = ConnectStatus.STOP;
    /**
     * Set by stop() and cleared by start(); it is checked right after the server starts and on the
     * first client open, because either can race with a stop request.
     */
    private volatile boolean needClose = false;
    /**
     * When true, each callback tears the server down through checkDestroy() instead of handling
     * the event.
     */
    private boolean destroyed = false;

    public WebSocketServerWrapper(WebSocketServerSetting setting, SocketServerWrapperListener listener) {
        mSetting = setting;
        mSocketWrapperListener = listener;
    }

    /**
     * Forwards the library's callbacks to the wrapper's handlers; start() uses only the address
     * constructor, and the other constructors just pass their arguments to the matching super
     * constructor.
     */
    private class MyWebSocketServer extends WebSocketServer {

        public MyWebSocketServer() {
            super();
        }

        public MyWebSocketServer(InetSocketAddress address) {
            super(address);
        }

        public MyWebSocketServer(InetSocketAddress address, int decoderCount) {
            super(address, decoderCount);
        }

        public MyWebSocketServer(InetSocketAddress address, List<Draft> drafts) {
            super(address, drafts);
        }

        public MyWebSocketServer(InetSocketAddress address, int decoderCount, List<Draft> drafts) {
            super(address, decoderCount, drafts);
        }

        public MyWebSocketServer(InetSocketAddress address, int decoderCount, List<Draft> drafts, Collection<WebSocket> connectionscontainer) {
            super(address, decoderCount, drafts, connectionscontainer);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            onWSSCallbackOpen(conn, handshake);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            onWSSCallbackClose(conn, code, reason, remote);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            onWSCallbackMessage(conn, message);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer blob) {
            super.onMessage(conn, blob);
            // The base class handling runs first, then the buffer is passed to the binary handler.
            onWSCallbackMessage(conn, blob);
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            super.onWebsocketPing(conn, f);
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            super.onWebsocketPong(conn, f);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            onWSCallbackError(conn, ex);
        }

        /**
         * Left empty, so the server reaching its listening state changes nothing; STARTED is
         * reached only on a client open or a text message.
         */
        @Override
        public void onStart() {

        }
    }


    /**
     * 检查是否销毁
     */
    private void checkDestroy() {
        // Stops the server, drops the listener and resets to STOP; any failure is only logged,
        // because this runs inside library callbacks.
        if (destroyed) {
            try {
                if (mSocketServer != null) {
                    mSocketServer.stop();
                }
                releaseResource();
                connectStatus = ConnectStatus.STOP;
            } catch (Throwable t) {
                Logger.e("checkDestroy(WebSocketClient)" + t);
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResource() {
        // Once the listener is dropped, every handler's null check stops events from reaching the
        // manager.
        if (mSocketWrapperListener != null) {
            mSocketWrapperListener = null;
        }
    }

    private void onWSSCallbackOpen(WebSocket conn, ClientHandshake handshake) {
        if (destroyed) {
            checkDestroy();
            return;
        }
        // Any client open marks the server STARTED; until then send() reports each request as not
        // started.
        connectStatus = ConnectStatus.STARTED;
        Logger.i(TAG, "[dev] WebSocket open success");
        // A stop() that races with the first open is applied here, and onStart is then not
        // reported.
        if (needClose) {
            stop();
        } else {
            if (mSocketWrapperListener != null) {
                mSocketWrapperListener.onStart();
            }
        }
    }

    /**
     * Empty, so a client closing changes neither connectStatus nor the listener.
     */
    private void onWSSCallbackClose(WebSocket conn, int code, String reason, boolean remote) {

    }

    private void onWSCallbackMessage(WebSocket conn, String message) {
        if (destroyed) {
            checkDestroy();
            return;
        }
        // Text messages also mark the server STARTED, while the binary handler below leaves the
        // status unchanged.
        connectStatus = ConnectStatus.STARTED;
        if (null != mSocketWrapperListener) {
            Response<String> response = ResponseFactory.createTextResponse();
            response.setResponseData(message);
            mSocketWrapperListener.onMessage(response);
        }
    }

    private void onWSCallbackMessage(WebSocket conn, ByteBuffer message) {
        if (destroyed) {
            checkDestroy();
            return;
        }
        if (null != mSocketWrapperListener) {
            Response<ByteBuffer> response = ResponseFactory.createByteBufferResponse();
            response.setResponseData(message);
            mSocketWrapperListener.onMessage(response);
        }
    }

    private void onWSCallbackError(WebSocket conn, Exception ex) {
        // Logged before the destroyed check, so errors are recorded even after teardown.
        Logger.e("[dev] WebSocketServer#onWSCallbackError(Exception)" + ex);
        if (destroyed) {
            checkDestroy();
            return;
        }
        if (null != mSocketWrapperListener) {
            mSocketWrapperListener.onError(conn, ex);
        }
    }

    /**
     * Records the request in needClose. A STARTING or STARTED server is stopped and dropped, so
     * the next start() builds a new one.
     */
    void stop() {
        // Set before the status check so a start() still running in parallel sees it afterwards.
        // For example, with status STARTING and the server not yet assigned, this call only resets
        // to STOP, and start() later finds needClose true and stops the server it built.
        needClose = true;
        if (connectStatus != ConnectStatus.STOP) {
            if (mSocketServer != null) {
                try {
                    // Both checked exceptions are printed and ignored; the reference is cleared
                    // and the status reset either way.
                    mSocketServer.stop();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Dropping the reference makes the next start() construct a new server instead of
            // reusing this one.
            mSocketServer = null;
            connectStatus = ConnectStatus.STOP;
        }
    }

    void start() {
        Logger.e("[dev] start() destroyed:" + destroyed + " connectStatus: " + connectStatus);
        if (destroyed) {
            return;
        }
        // A fresh start cancels any earlier stop request.
        needClose = false;
        // Only a STOP wrapper starts; a second call while STARTING or STARTED does nothing.
        if (connectStatus == ConnectStatus.STOP) {
            connectStatus = ConnectStatus.STARTING;
            Logger.e("[dev] mSocketServer:" + mSocketServer + " needClose: " + needClose + " port:" + mSetting.getPort());
            if (mSocketServer == null) {
                MyWebSocketServer socketServer = new MyWebSocketServer(new InetSocketAddress(mSetting.getPort()));
                // The timeout is first set to 0 and then overwritten by the configured value,
                // which is what the server keeps.
                socketServer.setConnectionLostTimeout(0);
                socketServer.setConnectionLostTimeout(mSetting.getConnectionLostTimeout());
                mSocketServer = socketServer;

                Logger.e("[dev] mSocketServer.start();");
                // The library runs the server on its own thread, so this returns at once and every
                // callback above arrives from that thread.
                mSocketServer.start();
                // Applies a stop() that landed while the server was being created.
                if (needClose) {
                    stop();
                }
                // Tears the server down if the wrapper was destroyed during startup.
                checkDestroy();
            }
        }
    }

    /**
     * 发送请求数据
     */
    @SuppressWarnings("rawtypes")
    public void send(Request request) {
        if (null == mSocketServer) {
            return;
        }
        if (null == request) {
            Logger.e("send data is null");
            return;
        }
        // Example: when the server is listening with status still STARTING, the else branch calls
        // onSendDataError(request, 0, null) and the status stays unchanged.
        if (connectStatus == ConnectStatus.STARTED) {
            try {
                request.send(mSocketServer);
            } catch (WebsocketNotConnectedException exception) {
                Logger.e("ws is disconnected, send failed: " + request.toString() + " exception: " + exception);
                // A send failure sets STOP and calls onStop, but the manager reports onDisconnect
                // only when its own disconnect flag is set.
                connectStatus = ConnectStatus.STOP;
                if (mSocketWrapperListener != null) {
                    mSocketWrapperListener.onSendDataError(request, 0, exception);
                    mSocketWrapperListener.onStop();
                }
            } catch (Throwable t) {
                // Any other failure is reported with type 1 and otherwise follows the same steps
                // as the not-connected case.
                connectStatus = ConnectStatus.STOP;
                if (mSocketWrapperListener != null) {
                    mSocketWrapperListener.onSendDataError(request, 1, t);
                    mSocketWrapperListener.onStop();
                }
            }
        } else {
            Logger.e("WebSocketServer not start,send failed:" + request.toString());
            if (mSocketWrapperListener != null) {
                mSocketWrapperListener.onSendDataError(request, 0, null);
            }
        }
    }


    public WebSocketServerSetting getSetting() {
        return mSetting;
    }

    public void setSetting(WebSocketServerSetting setting) {
        this.mSetting = setting;
    }

    public WebSocketServer getSocketServer() {
        return mSocketServer;
    }

    public void setSocketServer(WebSocketServer socket) {
        this.mSocketServer = socket;
    }

    public SocketServerWrapperListener getSocketWrapperListener() {
        return mSocketWrapperListener;
    }

    public void setSocketWrapperListener(SocketServerWrapperListener mSocketWrapperListener) {
        this.mSocketWrapperListener = mSocketWrapperListener;
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    /**
     * Writes the status directly without any transition; start() acts only when it reads STOP.
     */
    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public enum ConnectStatus {
        /**
         * 停止状态
         */
        STOP,
        /**
         * 正在连接
         */
        STARTING,
        /**
         * 已经连接成功
         */
        STARTED
    }
}
