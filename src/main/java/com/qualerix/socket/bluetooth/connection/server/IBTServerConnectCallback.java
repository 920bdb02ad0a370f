/*
 * Tells the listener whether accepting a client succeeded (true) or failed (false).
 */
package com.qualerix.socket.bluetooth.connection.server;

public interface IBTServerConnectCallback {
    void onServerConnected(boolean connect);
}
