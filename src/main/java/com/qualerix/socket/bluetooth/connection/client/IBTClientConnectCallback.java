package com.qualerix.socket.bluetooth.connection.client;

/**
 * bluetooth client connected callback
 */

public interface IBTClientConnectCallback {
    /**
     * Receives false when creating or connecting the socket throws.
     */
    public void onClientConnected(boolean success);
}
