/*
 * Opens an RFCOMM client connection to a device using the UUID held by BTServerAcceptThread and,
 * once connected, hands the socket to a BTDataThread that does all reading and writing. connect()
 * blocks in socket.connect() until the link is up or fails, reports the outcome through
 * IBTClientConnectCallback, and relays all four data events from the thread to the callback set
 * with setDataChangeCallback. After a successful connect, btSocket and dataThread share one
 * socket: close() stops only the data thread, while destroy() also drops the socket reference.
 */
package com.qualerix.socket.bluetooth.connection.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.connection.io.AbsBluetoothIO;
import com.qualerix.socket.bluetooth.connection.io.BTDataThread;
import com.qualerix.socket.bluetooth.connection.io.IBTDataChangeCallback;
import com.qualerix.socket.bluetooth.connection.server.BTServerAcceptThread;
import com.qualerix.socket.bluetooth.message.BTPackage;

import java.io.IOException;

/**
 * Bluetooth Socket Client
 */
public class BluetoothClient extends AbsBluetoothIO {
    private IBTClientConnectCallback mClientConnectCallback;
    private BluetoothSocket btSocket;

    public BluetoothClient(Context context) {
        super(context);
    }

    public BluetoothClient setClientConnectCallback(IBTClientConnectCallback callback) {
        this.mClientConnectCallback = callback;
        return this;
    }

    /**
     * Closes and forgets the socket from the last createSocket; a failing close is only printed,
     * so the reference is cleared either way.
     */
    private void destroySocket() {
        if (btSocket != null) {
            try {
                // Prints the caller's stack to stderr so the log shows who triggered the close.
                Thread.dumpStack();
                Log.e(BTConstants.TAG, "GlassesBtclient destroySocket close");
                btSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btSocket = null;
        }
    }

    /**
     * Runs at the start of every connect, so a second connect first closes the earlier socket,
     * which is the same socket an older data thread reads from.
     */
    private BluetoothSocket createSocket(BluetoothDevice btDevice) throws IOException{
        destroySocket();
        btSocket = btDevice.createRfcommSocketToServiceRecord(BTServerAcceptThread.mServerUUID);
        return btSocket;
    }

    /**
     * Returns the current data thread, which is null before the first successful connect and after
     * close().
     */
    public BTDataThread getConnect() {
        return dataThread;
    }

    /**
     * A null device returns null with no callback. If createSocket throws, the result is null; if
     * socket.connect() throws, the unconnected socket is still returned, so success shows in
     * onClientConnected or isActive rather than in a non-null result.
     */
    @Override
    public BluetoothSocket connect(BluetoothDevice btDevice) {
        BluetoothSocket socket = null;
        if (btDevice != null) {
            try {
                Log.d(BTConstants.TAG, "[Client]connect device=" + btDevice.getName());
                socket = createSocket(btDevice);
                socket.connect();
                if (mClientConnectCallback != null) {
                    // Success is reported before the new BTDataThread exists, so sendMessage
                    // called inside onClientConnected does not reach the new link.
                    Log.d(BTConstants.TAG, "[Client] 连接成功 !");
                    mClientConnectCallback.onClientConnected(true);
                }

                // The thread starts reading inside its constructor. The wrapper reads
                // mDataChangeCallback at each event, so a callback set after connect still gets
                // later events, and they arrive on the data thread's handler threads.
                dataThread = new BTDataThread(socket);
                dataThread.setConnectCallback(new IBTDataChangeCallback() {
                    @Override
                    public void onRecvData(BTDataThread thread, BTPackage btPackage) {
                        if (mDataChangeCallback != null) {
                            mDataChangeCallback.onRecvData(thread, btPackage);
                        }
                    }

                    @Override
                    public void onSokcetIoError(BTDataThread thread) {
                        if (mDataChangeCallback != null) {
                            mDataChangeCallback.onSokcetIoError(thread);
                        }
                    }

                    @Override
                    public void onSendError(BTDataThread thread) {
                        if (mDataChangeCallback != null) {
                            mDataChangeCallback.onSendError(thread);
                        }
                    }

                    @Override
                    public void onSendSuccess(BTDataThread thread) {
                        if (mDataChangeCallback != null) {
                            mDataChangeCallback.onSendSuccess(thread);
                        }
                    }
                });
            } catch (IOException e) {
                // No new data thread exists yet on this path, so dataThread can only be one left
                // from an earlier connection; it is closed before failure is reported.
                try {
                if (dataThread != null) {
                    Log.e(BTConstants.TAG,"GlassesBtClient 8888 close");
                    dataThread.close();
                    }
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
                if (mClientConnectCallback != null) {
                    mClientConnectCallback.onClientConnected(false);
                }
                e.printStackTrace();
            }
        }

        return socket;
    }

    /**
     * Closing the data thread also closes its socket; btSocket keeps its reference until destroy()
     * or the next connect.
     */
    @Override
    public void close() {
        if (dataThread != null) {
            Log.e(BTConstants.TAG,"GlassesBtClient close");
            dataThread.close();
            dataThread = null;
        }
    }

    /**
     * Messages are dropped without notice when there is no live link.
     */
    @Override
    public void sendMessage(BTPackage message) {
        if (dataThread != null && dataThread.sockActive()) {
            dataThread.send(message);
        }
    }

    @Override
    public boolean isActive() {
        return dataThread != null && dataThread.sockActive();
    }

    /**
     * Shuts down the data thread first, then releases the socket reference.
     */
    @Override
    public void destroy() {
        close();
        destroySocket();
    }

}
