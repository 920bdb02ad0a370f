/*
 * Turns each accepted socket into a BTDataThread and routes it. Subclasses supply
 * onServerConnected and onAcceptError, and may override intercept to reject a connection, which
 * then goes to injectHandler.
 */
package com.qualerix.socket.bluetooth.connection.server;

import android.bluetooth.BluetoothSocket;

import com.qualerix.socket.bluetooth.connection.io.BTDataThread;

public abstract class BTServerAcceptCallback implements IBTServerAcceptCallback {

    @Override
    public void injectHandler(BTDataThread btDataThread) {

    }

    @Override
    public boolean intercept(BTDataThread dataThread) {
        return false;
    }

    @Override
    public void onAcceptSuccess(BluetoothSocket sock) {
        BTDataThread dataThread = new BTDataThread(sock);
        if (!intercept(dataThread)) {
            onServerConnected(dataThread);
        } else {
            injectHandler(dataThread);
        }
    }

}
