/*
 * Runs the server side of a Bluetooth link as an Android service. onCreate builds a
 * BluetoothServer that accepts an incoming connection. Its accept and data callbacks are wired to
 * the listener in mBTEventListener and to in-process open and close broadcasts. A failed accept is
 * never reported to the listener; the server re-enters accept instead. Bound components get
 * BtServiceBinder, set a callback and send packages over whatever connection was accepted.
 */
package com.qualerix.socket.bluetooth.daemon;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.connection.io.BTDataThread;
import com.qualerix.socket.bluetooth.connection.io.IBTDataChangeCallback;
import com.qualerix.socket.bluetooth.connection.server.BluetoothServer;
import com.qualerix.socket.bluetooth.connection.server.IBTServerConnectCallback;
import com.qualerix.socket.bluetooth.message.BTPackage;

public class BtServerDaemon extends BtBaseDaemon {

    private BluetoothServer btServer;
    private BtServiceBinder serviceBinder;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(BTConstants.TAG, "[Server] Daemon onCreate");

        btServer = new BluetoothServer(getApplicationContext()).setServerAcceptCallback(new IBTServerConnectCallback() {
            @Override
            public void onServerConnected(boolean success) {
                Log.d(BTConstants.TAG, "[Server] onServerConnected success=" + success);
                if (success) {
                    Log.d(BTConstants.TAG, "[Server] Daemon onConnected");
                    if (mBTEventListener != null) {
                        mBTEventListener.onConnectSuccess();
                    }
                    Intent intent = new Intent();
                    intent.setAction("glasses.btconnect.open");
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                } else {
                    Log.e(BTConstants.TAG, "[Server] Daemon onConnect failed, try to reEnterAccept");
                    btServer.reEnterAccept();
                }
            }

        });

        // Each data event is forwarded to the listener only when one is set. Events before
        // setCallback are logged and dropped.
        btServer.setDataChangeCallback(new IBTDataChangeCallback() {
            @Override
            public void onRecvData(BTDataThread btDataThread, BTPackage message) {
                Log.d(BTConstants.TAG, "[Server] Daemon onRecvData " + message.getType());
                if (mBTEventListener != null) {
                    mBTEventListener.onReceiveMessage(message);
                }
            }

            @Override
            public void onSokcetIoError(BTDataThread btDataThread) {
                Log.e(BTConstants.TAG, "[Server] Daemon  onSokcetIoError ");
                // The failing data thread is closed before the disconnect is reported to the
                // listener and the close action is broadcast.
                if (btDataThread != null) {
                    btDataThread.close();
                }
                if (mBTEventListener != null) {
                    mBTEventListener.onDisconnected();
                }

                Intent intent = new Intent();
                intent.setAction("glasses.btconnect.close");
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
            }

            @Override
            public void onSendError(BTDataThread btDataThread) {
                Log.e(BTConstants.TAG, "[Server] Daemon onSendError ");
                if (mBTEventListener != null) {
                    mBTEventListener.onSendFailed();
                }
            }

            @Override
            public void onSendSuccess(BTDataThread btDataThread) {
                Log.d(BTConstants.TAG, "[Server] Daemon onSendSuccess ");
                if (mBTEventListener != null) {
                    mBTEventListener.onSendDone();
                }
            }
        });

        serviceBinder = new BtServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(BTConstants.TAG, "[Server] Daemon onBind");
        // Every binding receives the same binder instance created once in onCreate.
        return serviceBinder;
    }

    @Override
    public void onDestroy() {
        Log.d(BTConstants.TAG, "[Server] Daemon onDestroy");
        if (btServer != null) {
            btServer.destroy();
        }
        serviceBinder = null;
        super.onDestroy();
    }

    /**
     * Binder handed to bound components. Each method checks for a server and an accepted
     * connection before acting, and otherwise does nothing or returns false or null.
     */
    public class BtServiceBinder extends Binder implements IBtDaemonCallback {

        @Override
        public boolean isActived() {
            if (btServer != null && btServer.getConnect() != null) {
                // False until a connection has been accepted and its socket reports active.
                return btServer.getConnect().sockActive();
            }
            return false;
        }

        @Override
        public void setCallback(IBluetoothEventListener btEventListener) {
            // Writes the shared base-class field, so all later events go to the new listener; null
            // silences them.
            mBTEventListener = btEventListener;
        }

        @Override
        public BluetoothDevice getCurrentBtDevice() {
            if (btServer != null && btServer.getConnect() != null) {
                return btServer.getConnect().getBluetoothDevice();
            }
            return null;
        }

        @Override
        public void sendMessage(BTPackage btPackage) {
            if (btServer != null && btServer.getConnect() != null) {
                // Dropped without any error when no connection has been accepted yet.
                btServer.getConnect().send(btPackage);
            }
        }


        @Override
        public void close() {
            if (btServer != null && btServer.getConnect() != null) {
                // Closes through the server object, and only when a connection exists.
                btServer.close();
            }
        }

        @Override
        public void connect(BluetoothDevice device) {
            //server模式不需要被主动连接
        }
    }

}
