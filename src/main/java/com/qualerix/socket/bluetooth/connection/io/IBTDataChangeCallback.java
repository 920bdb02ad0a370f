package com.qualerix.socket.bluetooth.connection.io;

import com.qualerix.socket.bluetooth.message.BTPackage;

/**
 * Events that BTDataThread raises from its receive and send handler threads.
 */
public interface IBTDataChangeCallback {
    void onRecvData(BTDataThread thread, BTPackage message);
    void onSokcetIoError(BTDataThread thread);
    void onSendError(BTDataThread thread);
    void onSendSuccess(BTDataThread thread);

}
