/*
 * Base for Bluetooth endpoints: subclasses connect, send and close, while this class holds the
 * shared BTDataThread, the context and the data callback that subclasses relay events to.
 */
package com.qualerix.socket.bluetooth.connection.io;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.qualerix.socket.bluetooth.message.BTPackage;

public abstract class AbsBluetoothIO {
    protected BTDataThread dataThread;
    protected Context mContext;
    protected IBTDataChangeCallback mDataChangeCallback;
    /**
     * Keeps only the application context, so the endpoint does not hold the component passed in.
     */
    public AbsBluetoothIO (Context context) {
        mContext = context.getApplicationContext();
    }

    public void setDataChangeCallback(IBTDataChangeCallback callback) {
        this.mDataChangeCallback = callback;
    }

    public abstract BluetoothSocket connect(BluetoothDevice btDevice);

    public abstract void sendMessage(BTPackage message);

    public abstract void close();

    public abstract boolean isActive();

    public abstract void destroy();
}
