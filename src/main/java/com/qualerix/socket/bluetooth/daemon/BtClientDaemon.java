/*
 * Runs the client side of a Bluetooth link as an Android service. onCreate builds a
 * BluetoothClient and wires its connect and data callbacks. Each event goes to the listener in
 * mBTEventListener, and in-process broadcasts go out when the link opens or drops. A component
 * binds to get BtClientBinder, calls setCallback to receive events, then connects to a device and
 * sends packages over it. onDestroy tears the client down.
 */
package com.qualerix.socket.bluetooth.daemon;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.connection.client.BluetoothClient;
import com.qualerix.socket.bluetooth.connection.client.IBTClientConnectCallback;
import com.qualerix.socket.bluetooth.connection.io.BTDataThread;
import com.qualerix.socket.bluetooth.connection.io.IBTDataChangeCallback;
import com.qualerix.socket.bluetooth.message.BTPackage;

public class BtClientDaemon extends BtBaseDaemon {

    /**
     * Created in onCreate and destroyed in onDestroy. Every binder method checks it and its
     * current connection before using them.
     */
    private BluetoothClient btClient;
    private BtClientBinder clientBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(BTConstants.TAG, "[Client] Daemon onCreate");
        // On success the listener hears first and then the open broadcast goes out. On failure
        // only the listener is told and no broadcast is sent.
        btClient = new BluetoothClient(getApplicationContext())
                .setClientConnectCallback(new IBTClientConnectCallback() {
                    @Override
                    public void onClientConnected(boolean success) {
                        if (success) {
                            Log.d(BTConstants.TAG, "[Client]Daemon onClientConnected success=true, 发送广播");
                            if (mBTEventListener != null) {
                                mBTEventListener.onConnectSuccess();
                            }
                            Intent intent = new Intent();
                            intent.setAction("glasses.btconnect.open");
                            // LocalBroadcastManager delivers only to receivers registered within
                            // this app's process.
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                        } else {
                            Log.e(BTConstants.TAG, "[Client]Daemon onClientConnected 连接失败");
                            if (mBTEventListener != null) {
                                mBTEventListener.onConnectFailed();
                            }
                        }
                    }
                });

        // Each data callback only forwards to the listener when one is set. Events that arrive
        // before setCallback are logged and otherwise dropped.
        btClient.setDataChangeCallback(new IBTDataChangeCallback() {
            @Override
            public void onRecvData(BTDataThread btDataThread, BTPackage message) {
                Log.d(BTConstants.TAG, "[Client] Daemon onRecvData " + message.getType());
                if (mBTEventListener != null) {
                    mBTEventListener.onReceiveMessage(message);
                }
            }

            @Override
            public void onSokcetIoError(BTDataThread btDataThread) {
                Log.e(BTConstants.TAG, "[Client] Daemon onSokcetIoError ");
                // The data thread that failed is closed first, and only then do the listener and
                // the close broadcast report the disconnect.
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
                Log.e(BTConstants.TAG, "[Client] Daemon onSendError ");
                if (mBTEventListener != null) {
                    mBTEventListener.onSendFailed();
                }
            }

            @Override
            public void onSendSuccess(BTDataThread btDataThread) {
                Log.d(BTConstants.TAG, "[Client] Daemon onSendSuccess ");
                if (mBTEventListener != null) {
                    mBTEventListener.onSendDone();
                }
            }
        });

        clientBinder = new BtClientBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(BTConstants.TAG, "[Client] Daemon onBind");
        return clientBinder;
    }

    @Override
    public void onDestroy() {
        Log.d(BTConstants.TAG, "[Client] Daemon onDestroy");
        if (btClient != null) {
            btClient.destroy();
        }
        clientBinder = null;
        super.onDestroy();
    }

    /**
     * Binder returned from onBind, whose methods the bound component calls directly. Each method
     * does nothing, or returns false or null, when no connection object exists.
     */
    public class BtClientBinder extends Binder implements IBtDaemonCallback {

        @Override
        public boolean isActived() {
            // True only when a connection object exists and its socket reports active, otherwise
            // false.
            if (btClient != null && btClient.getConnect() != null) {
                return btClient.getConnect().sockActive();
            }
            return false;
        }

        @Override
        public void setCallback(IBluetoothEventListener btEventListener) {
            // Replaces any earlier listener. Passing null stops event delivery, since every
            // callback checks for null.
            mBTEventListener = btEventListener;
        }

        @Override
        public BluetoothDevice getCurrentBtDevice() {
            if (btClient != null && btClient.getConnect() != null) {
                return btClient.getConnect().getBluetoothDevice();
            }
            return null;
        }

        @Override
        public void sendMessage(BTPackage btPackage) {
            if (btClient != null && btClient.getConnect() != null) {
                // There is no return value and the call is skipped when unconnected. The only send
                // outcomes seen here are onSendSuccess and onSendError, which are forwarded as
                // onSendDone and onSendFailed.
                btClient.getConnect().send(btPackage);
            }
        }

        @Override
        public void connect(BluetoothDevice device) {
            // device must not be null, because the log line calls getName on it. The request is
            // ignored while btClient already holds a connection object.
            Log.d(BTConstants.TAG, "[Client] BtClientDaemon connect device=" + device.getName() + ", btClient=" + btClient);
            if (null != btClient && null == btClient.getConnect()) {
                btClient.connect(device);
            }
        }

        @Override
        public void close() {
            if (btClient != null && btClient.getConnect() != null) {
                // Closes only when a connection object exists. With none, the call does nothing.
                btClient.close();
            }
        }
    }

}
