/*
 * Base for the Bluetooth daemon services: it holds the one event listener that subclasses notify,
 * and declares the operations their binders offer to bound components.
 */
package com.qualerix.socket.bluetooth.daemon;

import android.app.Service;
import android.bluetooth.BluetoothDevice;

import com.qualerix.socket.bluetooth.message.BTPackage;

public abstract class BtBaseDaemon extends Service {
    protected IBluetoothEventListener mBTEventListener;

    public interface IBtDaemonCallback {
        boolean isActived();

        void setCallback(IBluetoothEventListener btEventListener);

        BluetoothDevice getCurrentBtDevice();

        void sendMessage(BTPackage btPackage);
        void connect(BluetoothDevice device);
        void close();
    }

}
