/*
 * Wraps one connected BluetoothSocket and runs its I/O on two Android HandlerThreads. One runs a
 * blocking read loop that decodes each message with BtSendRecv and passes it to the callback; the
 * other runs queued sends one at a time. Construction does all the setup: init() takes the
 * streams, marks the link active and starts both threads, so reading begins inside the
 * constructor. The isActive flag is shared by the read loop, send failures and close(), and
 * close() shuts the socket and quits both threads.
 */
package com.qualerix.socket.bluetooth.connection.io;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.message.BTPackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data read/send message thread based on Bluetooth socket
 *
 */
public class BTDataThread {
    private BluetoothSocket mSocket;    // BT socket
    private BluetoothDevice btDevice;
    private InputStream in;
    private OutputStream out;
    /**
     * True from a successful init until a read or send I/O error or close(); the read loop runs
     * only while it holds.
     */
    private boolean isActive = false;       // socket link active
    private Handler btSendHandler;
    private HandlerThread btSendThread;

    private Handler btRecvHandler;
    private HandlerThread btRecvThread;

    private IBTDataChangeCallback mDataChangeCallback;

    public BTDataThread(BluetoothSocket socket) {
        init(socket);
    }

    /**
     * Init DataThread
     * @param socket Bluetooth socket
     */
    public BTDataThread init(BluetoothSocket socket) {
        // A null or unconnected socket leaves the object inactive with no threads, so send()
        // ignores messages and sockActive() returns false.
        if (socket != null && socket.isConnected()) {
            this.mSocket = socket;
            if (mSocket.getRemoteDevice() != null) {
                btDevice = mSocket.getRemoteDevice();
            }
            try {
                this.in = mSocket.getInputStream();
                this.out = mSocket.getOutputStream();
                isActive = true;
                // The threads start only after both streams are obtained; if getting a stream
                // throws, no thread starts.
                initThread();
            } catch (IOException e) {
                e.printStackTrace();
                isActive = false;
            }
        } else {
            isActive = false;
        }

        return this;
    }

    /**
     * Get a bluetooth device
     * @return
     */
    public BluetoothDevice getBluetoothDevice() {
        return btDevice;
    }

    /**
     * init Send/Recv thread
     */
    private void initThread() {
        // Each Handler is bound to its thread's looper, so posted work runs on that thread and not
        // on the caller's.
        btSendThread = new HandlerThread("btSendThread");
        btSendThread.start();
        btSendHandler = new Handler(btSendThread.getLooper());

        btRecvThread = new HandlerThread("btRecvThread");
        btRecvThread.start();
        btRecvHandler = new Handler(btRecvThread.getLooper());

        startRecv();
    }

    /**
     * Get a BluetoothScocket
     * @return
     */
    public BluetoothSocket getSocket() {
        return mSocket;
    }

    private void startRecv() {
        // Removing first keeps at most one copy of the read loop queued.
        btRecvHandler.removeCallbacks(recvRunnable);
        btRecvHandler.post(recvRunnable);
    }

    /**
     * Occupies btRecvThread for the life of the link, and each pass blocks in loadModel until a
     * full frame arrives or the stream fails. A null result is only logged and the loop reads on;
     * an IOException, including end of stream, clears isActive, ends the loop and reports
     * onSokcetIoError.
     */
    private Runnable recvRunnable = new Runnable() {
        @Override
        public void run() {
            if (in != null) {
                while (isActive) {
                    BTPackage message;
                    try {
                        message = BtSendRecv.loadModel(in);
                        Log.d(BTConstants.TAG,"recv callback " + (mDataChangeCallback != null));
                        if (mDataChangeCallback != null) {
                            if (message != null) {
                                Log.d(BTConstants.TAG,"recv  onSucc");
                                mDataChangeCallback.onRecvData(BTDataThread.this, message);
                            } else {
                                Log.e(BTConstants.TAG,"recv  onError ERROR_RECV");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        isActive = false;
                        if (mDataChangeCallback != null) {
                            Log.e(BTConstants.TAG,"recv  onError ERROR_SOCK");
                            mDataChangeCallback.onSokcetIoError(BTDataThread.this);
                        }
                    }
                }
            }
        }
    };

    /**
     * Set data state change callback
     * @param callback
     */
    public void setConnectCallback(IBTDataChangeCallback callback) {
        // Callbacks fire on the receive or send thread, not on the caller's thread.
        this.mDataChangeCallback = callback;
    }

    /**
     * close the socket and thread
     */
    public void close() {
        // Closes the socket, clears isActive, then drops queued sends and quits both loopers;
        // quitting does not interrupt a runnable already running on either thread.
        try {
            Log.e(BTConstants.TAG,"BT data thread close");
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isActive = false;

        if (btSendThread != null) {
            btSendHandler.removeCallbacksAndMessages(null);
            btSendThread.quit();
            btSendThread = null;
        }

        if (btRecvThread != null) {
            btRecvHandler.removeCallbacksAndMessages(null);
            btRecvThread.quit();
            btRecvThread = null;
        }
    }

    /**
     * Check if a socket be connected
     * @return
     */
    public boolean sockActive() {
        // Requires both the flag and a connected socket, so a remote drop seen by the socket
        // counts as inactive before the read loop notices.
        return isActive && mSocket != null && mSocket.isConnected();
    }

    /**
     * Send  BT data
     * @param message
     */
    public void send(final BTPackage message) {
        // A message is dropped when the send thread was never started or has quit.
        if (btSendHandler != null && btSendThread != null && btSendThread.isAlive()) {
            // One send thread runs the posted writes in call order, so two encoded messages never
            // interleave on the stream.
            btSendHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(BTConstants.TAG, "BT dataThread send :" + message.getId());
                    try {
                        // sendModel returns false only for a null message; write failures come as
                        // IOException below.
                        if (!BtSendRecv.sendModel(message, out)) {
                            if (mDataChangeCallback != null) {
                                mDataChangeCallback.onSendError(BTDataThread.this);
                            }
                            return;
                        }
                        if (mDataChangeCallback != null) {
                            mDataChangeCallback.onSendSuccess(BTDataThread.this);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(BTConstants.TAG, "send 发送失败");
                        // isActive is cleared only when a callback is set.
                        if (mDataChangeCallback != null) {
                            isActive = false;
                            mDataChangeCallback.onSokcetIoError(BTDataThread.this);
                        }

                    }

                }
            });
        }
    }
}
