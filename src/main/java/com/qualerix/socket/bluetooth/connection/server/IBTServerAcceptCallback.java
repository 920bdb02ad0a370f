/*
 * Callbacks from BTServerAcceptThread. onAcceptError receives ERROR_ACCEPT or ERROR_LISTEN, and
 * onAcceptSuccess receives the raw socket.
 */
package com.qualerix.socket.bluetooth.connection.server;

import android.bluetooth.BluetoothSocket;

import com.qualerix.socket.bluetooth.connection.io.BTDataThread;

public interface IBTServerAcceptCallback {

    void onAcceptError(int errcode);

    boolean intercept(BTDataThread dataThread);

    void injectHandler(BTDataThread dataThread);

    void onAcceptSuccess(BluetoothSocket socket);

    boolean onServerConnected(BTDataThread dataThread);

}
