/*
 * Runs the server side listen and accept cycle on its own HandlerThread, which the constructor
 * starts. One posted runnable loops while acceptActive is set. listen() opens an RFCOMM server
 * socket with a service record, then accept() blocks on it and hands each client socket to the
 * callback until an accept fails, after which the loop listens again. A failed listen is reported
 * and retried after a 100 ms pause. mState links the two methods, and close() and reEnterAccept()
 * stop or restart the loop through acceptActive and the server socket.
 */
package com.qualerix.socket.bluetooth.connection.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;

import java.io.IOException;
import java.util.UUID;

/**
 * 服务端accept线程
 */
@SuppressWarnings("ALL")
public class BTServerAcceptThread {

    // 错误码accept定义
    public static final int ERROR_ACCEPT = 1;

    /**
     * Reported through onAcceptError each time opening the server socket fails, so roughly every
     * 100 ms while it keeps failing.
     */
    public static final int ERROR_LISTEN = 2;

    // linsten端口名
    public static String mServerName = "qualerix_server";

    // 对应UUID
    public static UUID mServerUUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000000");

    private BluetoothServerSocket mServerSocket;

    private int mState = BTConstants.STATE_NONE;

    private BluetoothAdapter mAdapter;

    private BTServerAcceptCallback mAcceptCallback;

    /**
     * Loop flag, written by close() and reEnterAccept() on the caller's thread and read on the
     * accept thread.
     */
    private boolean acceptActive = true;
    /***accept线程相关**/
    private HandlerThread handlerThread;
    private Handler mH;


    public BTServerAcceptThread() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // accept线程
        handlerThread = new HandlerThread("acceptThread");
        handlerThread.start();
        mH = new Handler(handlerThread.getLooper());
        mH.post(new Runnable() {
            @Override
            public void run() {
                while (acceptActive) {
                    boolean ret = listen();
                    if (ret) {
                        accept();
                    } else {
                        try {
                            // Pauses before retrying so that a listen that keeps failing does not
                            // spin the thread.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    public BTServerAcceptThread setAcceptCallback(BTServerAcceptCallback callback) {
        mAcceptCallback = callback;
        return this;
    }


    /**
     * 监听服务创建
     */
    private boolean listen() {
        // 建立linsten
        if (mServerSocket != null) {
            try {
                // Each round drops the socket from the previous round before opening a new one
                // under the same name and UUID.
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(mServerName, mServerUUID);
            mState = BTConstants.STATE_LISTEN;
        } catch (IOException e) {
            mState = BTConstants.STATE_LISTEN_ERROR;
            e.printStackTrace();
            if (mAcceptCallback != null)
                mAcceptCallback.onAcceptError(ERROR_LISTEN);
            return false;
        }
        return true;
    }


    private boolean accept() {
        // Keeps accepting on the same server socket, so several clients can arrive one after
        // another; the loop ends when accept throws.
        while (mState == BTConstants.STATE_LISTEN) {
            BluetoothSocket clientSock;
            try {
                Log.d(BTConstants.TAG, "[Server] enter accept.....");
                clientSock = mServerSocket.accept();
                Log.d(BTConstants.TAG, "[Server] exit accept.....");
                if (mAcceptCallback != null)
                    mAcceptCallback.onAcceptSuccess(clientSock);
            } catch (IOException e) {
                e.printStackTrace();
                mState = BTConstants.STATE_ACCEPT_ERROR;
                // After close() the flag is false, so the exception caused by closing the socket
                // is not reported as an error.
                if (mAcceptCallback != null && acceptActive)
                    mAcceptCallback.onAcceptError(ERROR_ACCEPT);
                return false;
            }
        }
        return true;
    }


    public void close() {
        Log.d(BTConstants.TAG, "[Server] accept close");
        // Clearing the flag is only seen between listen rounds. Closing the server socket ends a
        // blocked accept, unreported, and quit stops the looper after the running runnable.
        acceptActive = false;
        BluetoothServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (handlerThread != null)
            handlerThread.quit();
    }

    public void reEnterAccept() {
        Log.e(BTConstants.TAG, "[Server] accept 重新进入accept状态");
        // This drops queued work only. A loop already running on the accept thread keeps going,
        // and the new runnable starts after it returns.
        mH.removeCallbacksAndMessages(null);
        acceptActive = true;
        mH.post(new Runnable() {
            @Override
            public void run() {
                while (acceptActive) {
                    boolean ret = listen();
                    if (ret) {
                        accept();
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
