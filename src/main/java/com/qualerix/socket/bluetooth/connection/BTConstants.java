package com.qualerix.socket.bluetooth.connection;

/**
 * Bluetooth constant definition
 */

public final class BTConstants {
    /**
     * Action strings for opening and closing the connection; both sides must use identical values.
     */
    public static final String ACTION_BT_CONNECTION_OPEN = "glasses.btconnect.open";
    public static final String ACTION_BT_CONNECTION_CLOSE = "glasses.btconnect.close";
    public static String TAG = "Qualerix_BT";
    //bluetooth connection State
    public static int STATE_NONE = 0;
    /**
     * States run from 0 to 5 and are not final, so any code can reassign them.
     */
    public static int STATE_LISTEN = 1;   //listen socket
    public static int STATE_CONNECTING = 2;// connecting socket
    public static int STATE_CONNECTED = 3;// connected socket
    public static int STATE_LISTEN_ERROR = 4;// listen socket error
    public static int STATE_ACCEPT_ERROR = 5;// accept socket error

}
