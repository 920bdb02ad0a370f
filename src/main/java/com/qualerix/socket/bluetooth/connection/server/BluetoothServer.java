/*
 * Server end of the Bluetooth link. It owns a BTServerAcceptThread and keeps one current
 * BTDataThread in the inherited dataThread field. The accept callback runs on the accept thread
 * and decides whether a new socket replaces the current link or is closed. On replacement it
 * closes the old link and forwards the new link's data events to mDataChangeCallback. Connection
 * outcomes go to IBTServerConnectCallback as true or false.
 */
package com.qualerix.socket.bluetooth.connection.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.connection.io.AbsBluetoothIO;
import com.qualerix.socket.bluetooth.connection.io.BTDataThread;
import com.qualerix.socket.bluetooth.connection.io.IBTDataChangeCallback;
import com.qualerix.socket.bluetooth.message.BTPackage;

/**
 * 服务端数据通信
 */
public class BluetoothServer extends AbsBluetoothIO {

    private IBTServerConnectCallback mServerConnectCallback;
    // 服务端监听线程，只监听accept端口
    private BTServerAcceptThread acceptThread;

    public BluetoothServer(Context c) {
        super(c);
        init();
    }

    public BluetoothServer setServerAcceptCallback(IBTServerConnectCallback callback) {
        mServerConnectCallback = callback;
        return this;
    }


    /**
     * Counts as the same peer when both threads have a device and their address strings match; any
     * null along the way gives false.
     */
    private boolean equalConnect(BTDataThread localThread, BTDataThread remoteThread) {
        return localThread != null
                && remoteThread != null
                && localThread.getBluetoothDevice() != null
                && remoteThread.getBluetoothDevice() != null
                && localThread.getBluetoothDevice().getAddress().equals(remoteThread.getBluetoothDevice().getAddress());
    }

    private void init() {
        acceptThread = new BTServerAcceptThread();
        acceptThread.setAcceptCallback(new BTServerAcceptCallback() {
            @Override
            public void onAcceptError(int errcode) {
                Log.d(BTConstants.TAG, "[Server]onerror " + errcode);
                if (mServerConnectCallback != null)
                    mServerConnectCallback.onServerConnected(false);
            }

            @Override
            public boolean intercept(BTDataThread dataThread) {
                Log.d(BTConstants.TAG, "[Server]intercept");
                // Decision order: with no current link, accept; when the same device reconnects,
                // accept and replace; when a different device arrives while the current socket is
                // active, reject; otherwise the default returns false and the socket is accepted.
                // For example, if device A is connected and active and device B arrives, B is
                // rejected and closed by injectHandler.
                if (BluetoothServer.this.dataThread == null)
                    return false;
                if (equalConnect(BluetoothServer.this.dataThread, dataThread))
                    return false;
                if (BluetoothServer.this.dataThread.sockActive())
                    return true;
                return super.intercept(dataThread);
            }

            @Override
            public void injectHandler(BTDataThread dataThread) {
                Log.d(BTConstants.TAG, "[Server]injectHandler");
                // Closing the rejected thread leaves the current link untouched.
                dataThread.close();
            }

            @Override
            public boolean onServerConnected(BTDataThread dataThread) {
                Log.d(BTConstants.TAG, "[Server]onConnect");

                if (mServerConnectCallback != null)
                    mServerConnectCallback.onServerConnected(true);

                // Closes the previous link before the field is overwritten; the listener has
                // already been told true.
                close();
                BluetoothServer.this.dataThread = dataThread;
                if (BluetoothServer.this.dataThread != null) {
                    // Relays each data event to the inherited callback, which is read when the
                    // event arrives, so it can be set after the link is made.
                    BluetoothServer.this.dataThread.setConnectCallback(new IBTDataChangeCallback() {
                        @Override
                        public void onRecvData(BTDataThread btDataThread, BTPackage btPackage) {
                            if (mDataChangeCallback != null)
                                mDataChangeCallback.onRecvData(btDataThread, btPackage);
                        }

                        @Override
                        public void onSokcetIoError(BTDataThread btDataThread) {
                            if (mDataChangeCallback != null)
                                mDataChangeCallback.onSokcetIoError(btDataThread);
                        }

                        @Override
                        public void onSendError(BTDataThread btDataThread) {
                            if (mDataChangeCallback != null)
                                mDataChangeCallback.onSendError(btDataThread);
                        }

                        @Override
                        public void onSendSuccess(BTDataThread btDataThread) {
                            if (mDataChangeCallback != null)
                                mDataChangeCallback.onSendSuccess(btDataThread);
                        }
                    });
                }
                // onAcceptSuccess does not use this return value.
                return false;
            }


        });
    }


    public BTDataThread getConnect() {
        return dataThread;
    }

    @Override
    public void sendMessage(BTPackage btPackage) {
        // Reads the field once, so a concurrent close() that nulls it between the check and the
        // send cannot cause a NullPointerException.
        BTDataThread current = dataThread;
        if (current != null) {
            current.send(btPackage);
        }
    }


    @Override
    public void destroy() {
        // Closes the link first, then stops the accept thread. Afterwards reEnterAccept does
        // nothing because acceptThread is null.
        close();
        if (acceptThread != null) {
            Log.e(BTConstants.TAG, "GlassesBtServer acceptThread close");
            acceptThread.close();
            acceptThread = null;
        }
    }

    @Override
    public void close() {
        if (dataThread != null) {
            Log.e(BTConstants.TAG, "GlassesBtServer dataThread close");
            dataThread.close();
            dataThread = null;
        }
    }

    @Override
    public boolean isActive() {
        return (dataThread != null && dataThread.sockActive());
    }

    public void reEnterAccept() {
        if (acceptThread != null) {
            acceptThread.reEnterAccept();
        }
    }

    @Override
    public BluetoothSocket connect(BluetoothDevice device) {
        // Always null: this class gets sockets only by accepting, not by connecting out.
        return null;
    }
}
