/*
 * Runs one Bluetooth LE scan at a time and reports each new device whose name begins with any of
 * the given prefixes. Found devices are kept by name in a map that outlives the scan. The map
 * stops repeat reports and lets getAddressByName turn a chosen name into the address needed to
 * connect. stopBTScan only halts the scan. stopBTScanAndClearList and release also forget the
 * found devices, so a later scan reports them again.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans (Bluetooth LE) for devices whose name starts with one of the names given, and keeps the
 * ones found (name to address) until cleared.
 */
public class BTScanner {

    /**
     * Keyed by device name, so of two devices sharing a name only the first is reported and its
     * address kept.
     */
    private final Map<String, String> found = new ConcurrentHashMap<>();
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    public void startBTScan(String name, IBTScanCallBack callBack) {
        startBTScan(new String[]{name}, callBack);
    }

    /**
     * Stops a scan already running first. Each device is reported once.
     */
    public synchronized void startBTScan(final String[] names, final IBTScanCallBack callBack) {
        stopBTScan();
        BluetoothAdapter adapter = BTAdapterHolder.getInstance().getAdapter();
        // A missing adapter, Bluetooth switched off or no LE scanner all fail at once with
        // bt_not_open, and no scan state is kept.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            callBack.onScanFailed(new BleException("bt_not_open"));
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String deviceName = device.getName();
                // Unnamed devices cannot match a prefix and are skipped, as are names already
                // found.
                if (deviceName == null || found.containsKey(deviceName)) {
                    return;
                }
                for (String name : names) {
                    // Null prefixes are skipped and the first matching prefix wins. For example,
                    // "AB" matches "AB-12" but not "XAB".
                    if (name != null && deviceName.startsWith(name)) {
                        found.put(deviceName, device.getAddress());
                        BTDeviceBean btDeviceBean = new BTDeviceBean();
                        btDeviceBean.setName(deviceName);
                        btDeviceBean.setAddress(device.getAddress());
                        callBack.onDeviceFound(btDeviceBean);
                        return;
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.e("BT scan failed: " + errorCode);
                callBack.onScanFailed(new BleException(String.valueOf(errorCode), "scan failed"));
            }
        };
        scanner.startScan(scanCallback);
    }

    public synchronized void stopBTScan() {
        // Both fields are cleared even when no scan ran, so a second stop does nothing.
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanner = null;
        scanCallback = null;
    }

    public void stopBTScanAndClearList() {
        stopBTScan();
        found.clear();
    }

    public void release() {
        stopBTScanAndClearList();
    }

    /**
     * @return the address of the device found under that name, or null
     */
    public String getAddressByName(String name) {
        return name == null ? null : found.get(name);
    }
}
