package com.qualerix.socket.bluetooth;

import com.qualerix.socket.bluetooth.message.IMessage;

/**
 * QualerixBluetoothManager calls both methods on the main thread, once for each registered callback,
 * in the order they were registered.
 */
public interface IBluetoothCallback {
    void onBluetoothStatusChange(QualerixBluetoothManager.BlueSocketStatus status);
    void onBluetoothMessageReceiver(IMessage message);
}
