/*
 * Callbacks the daemon services raise toward the bound component for link state, received packages
 * and send outcomes. Each one fires only while a listener is registered through setCallback.
 */
package com.qualerix.socket.bluetooth.daemon;

import com.qualerix.socket.bluetooth.message.BTPackage;

public interface IBluetoothEventListener {
    /**
     * 蓝牙连接建立成功
     */
    void onConnectSuccess();

    /**
     * 蓝牙连接建立失败 仅Client模式下未能建立蓝牙连接才会回调
     */
    void onConnectFailed();

    /**
     * 蓝牙断开连接
     */
    void onDisconnected();

    /**
     * 蓝牙收到数据
     * @param pMessage 收到的数据包
     */
    void onReceiveMessage(BTPackage pMessage);

    /**
     * 蓝牙已发送数据
     */
    void onSendDone();

    /**
     * 蓝牙数据发送失败
     */
    void onSendFailed();
}
