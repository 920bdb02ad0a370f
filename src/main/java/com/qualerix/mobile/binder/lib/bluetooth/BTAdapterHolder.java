/*
 * Holds one shared instance. It looks up the phone's Bluetooth adapter from the system service on
 * each call and manages a single broadcast receiver for Bluetooth on/off changes. registerReceiver
 * removes the previous receiver before adding the new one, so at most one listener hears state
 * changes. unRegisterReceiver stops it. Both use the application context from BaseLibrary.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.lib.BaseLibrary;

/**
 * The phone's Bluetooth adapter, and the listener told when Bluetooth is switched on or off.
 */
public class BTAdapterHolder {

    private static final BTAdapterHolder INSTANCE = new BTAdapterHolder();

    private BroadcastReceiver stateReceiver;

    private BTAdapterHolder() {
    }

    public static BTAdapterHolder getInstance() {
        return INSTANCE;
    }

    /**
     * @return the adapter, null on a phone without Bluetooth
     */
    BluetoothAdapter getAdapter() {
        // The adapter is fetched anew on every call, so a null manager or adapter is passed
        // straight back to the caller.
        BluetoothManager manager = (BluetoothManager) BaseLibrary.getInstance().getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * @return whether Bluetooth is on
     */
    public boolean getBTStatus() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Replaces the listener registered before.
     */
    public synchronized void registerReceiver(final IBTStateChangeListener listener) {
        unRegisterReceiver();
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Transitional states (turning on or off) and a missing extra, which yields ERROR,
                // are ignored. Only a final on or off reaches the listener.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBTStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        BaseLibrary.getInstance().getContext().registerReceiver(stateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public synchronized void unRegisterReceiver() {
        if (stateReceiver != null) {
            BaseLibrary.getInstance().getContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
