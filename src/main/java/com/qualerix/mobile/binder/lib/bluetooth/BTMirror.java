/*
 * Manages one GATT connection to the device being bound. connect opens it, and the GATT callback
 * discovers the binder service, fixes the protocol version and reports success through
 * onHandShaken. Outgoing packages go into a single queue. Each write starts only after onWritten
 * hears that the previous one ended. Notified packages are joined by BTPackageCenter and passed to
 * RKBinderManager by msgId. releaseBT resets all state, including the version in BTStateManager;
 * both connect and a disconnect call it.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * The GATT link to the device being bound. The device's binder service has, in protocol version 2,
 * a characteristic the phone writes packages to and one it notifies answers on; old devices
 * (version 1) have only the characteristic that takes the binder data. The version is known (the
 * handshake done) once the service is found and, for version 2, its notifications are on. Packages
 * are written one at a time; answers are joined by BTPackageCenter and handed to RKBinderManager.
 * A "broadcast" request has no answer of its own: it is done once all its packages are written.
 */
public class BTMirror {

    static final UUID SERVICE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000010");
    static final UUID WRITE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000011");
    static final UUID NOTIFY_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000012");
    static final UUID OLD_WRITE_UUID = UUID.fromString("1ea838c0-641b-443e-e400-424140000013");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt gatt;
    private IBTConnectCallBack connectCallBack;
    /**
     * Told when the last old-protocol package is written or when one fails. It is set by
     * sendOldData.
     */
    private IBinderCallBack oldDataCallBack;
    /**
     * The head is the package being written, so a non-empty queue means a write is under way.
     */
    private final Queue<byte[]> writing = new ArrayDeque<>();
    private BluetoothGattCharacteristic writingTo;

    /**
     * Connects to the device with that address; a link already open is closed first.
     */
    public synchronized void connect(String mac, IBTConnectCallBack callBack) {
        // The earlier link's queue, callbacks and version are cleared before the new link starts.
        releaseBT();
        BluetoothAdapter adapter = BTAdapterHolder.getInstance().getAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callBack.onConnectFailed(RKBinderManager.getInstance().generateCurrentBtDevice(), new BleException("bt_connect_failed"));
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BTStateManager.getInstance().setCurrentBtName(device.getName());
        connectCallBack = callBack;
        // autoConnect is false, so the stack tries a direct connection. The outcome arrives in
        // onConnectionStateChange.
        gatt = device.connectGatt(BaseLibrary.getInstance().getContext(), false, gattCallback);
    }

    /**
     * Writes the packages of a version 2 request.
     */
    public synchronized void sendData(List<byte[]> packages) {
        BluetoothGattCharacteristic characteristic = characteristic(WRITE_UUID);
        // Version 2 writes need the handshake to be done. Otherwise the failure is reported for
        // the msgId taken from the first package's header byte.
        if (characteristic == null || BTStateManager.getInstance().getCurrentVersion() != 2) {
            RKBinderManager.getInstance().handleCharacteristicFailed(packages.get(0)[0] & 0xFF, new BleException("ble_not_connected"));
            return;
        }
        write(characteristic, packages);
    }

    /**
     * Writes the binder data to an old (version 1) device; the callback hears when all is written.
     */
    public synchronized void sendOldData(List<byte[]> packages, IBinderCallBack callBack) {
        BluetoothGattCharacteristic characteristic = characteristic(OLD_WRITE_UUID);
        // An empty list is rejected here because no write would follow, so nothing would ever call
        // the callback.
        if (characteristic == null || packages.isEmpty()) {
            callBack.onSendFailed(RKBinderManager.getInstance().generateCurrentBtDevice(), new BleException("ble_not_connected"));
            return;
        }
        oldDataCallBack = callBack;
        write(characteristic, packages);
    }

    /**
     * Closes the link.
     */
    public synchronized void releaseBT() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writing.clear();
        connectCallBack = null;
        oldDataCallBack = null;
        // Version 0 means no handshake. The disconnect handler reads it to tell a lost bound link
        // from a failed connect.
        BTStateManager.getInstance().setCurrentVersion(0);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void write(BluetoothGattCharacteristic characteristic, List<byte[]> packages) {
        // Only an idle queue starts writing. Otherwise the new packages wait behind the current
        // write.
        boolean idle = writing.isEmpty();
        writing.addAll(packages);
        writingTo = characteristic;
        if (idle) {
            writeNext();
        }
    }

    private void writeNext() {
        byte[] pkg = writing.peek();
        if (pkg == null) {
            return;
        }
        writingTo.setValue(pkg);
        // A write the stack refuses at once gets no callback, so it is treated as failed here to
        // keep the queue moving.
        if (!gatt.writeCharacteristic(writingTo)) {
            onWritten(BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * A package is written (or not): the next one goes; a failed request drops its other packages.
     */
    private synchronized void onWritten(int status) {
        byte[] pkg = writing.poll();
        if (pkg == null) {
            return;
        }
        boolean old = OLD_WRITE_UUID.equals(writingTo.getUuid());
        if (old) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writing.clear();
                oldDataCallBack.onSendFailed(RKBinderManager.getInstance().generateCurrentBtDevice(),
                        new BleException(String.valueOf(status), "write failed"));
            } else if (writing.isEmpty()) {
                oldDataCallBack.onSendSucceed(RKBinderManager.getInstance().generateCurrentBtDevice());
            }
        } else {
            int msgId = pkg[0] & 0xFF;
            // Header bytes are read unsigned: byte 1 is the package count and byte 2 the index.
            // With a count of 3, index 2 is the last package.
            boolean last = (pkg[2] & 0xFF) == (pkg[1] & 0xFF) - 1;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // After a failure, the queued packages of the same msgId are dropped up to its
                // last one; other requests stay queued. For example, with a count of 4 and index 1
                // failing, indices 2 and 3 are removed before the failure is reported once.
                while (!last && !writing.isEmpty() && (writing.peek()[0] & 0xFF) == msgId) {
                    last = (writing.poll()[2] & 0xFF) == (pkg[1] & 0xFF) - 1;
                }
                RKBinderManager.getInstance().handleCharacteristicFailed(msgId, new BleException(String.valueOf(status), "write failed"));
            } else if (last && RKBinderManager.getInstance().isBroadcastType(msgId)) {
                RKBinderManager.getInstance().handleCompleteResponse(msgId, "{\"sCode\":\"0\"}", true);
            }
        }
        // The next package is started whatever the status was, so one failed request does not hold
        // up those behind it.
        writeNext();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.w("The binder link is down, status: " + status);
                // The callback is saved before releaseBT clears it. A pending connect callback
                // means the connect itself failed. Otherwise, a link that had finished the
                // handshake is reported lost to RKBinderManager. A drop before the handshake with
                // no callback is only logged.
                IBTConnectCallBack callBack = connectCallBack;
                boolean handShaken = BTStateManager.getInstance().getCurrentVersion() != 0;
                releaseBT();
                if (callBack != null) {
                    callBack.onConnectFailed(RKBinderManager.getInstance().generateCurrentBtDevice(),
                            new BleException(String.valueOf(status), "bt_connect_failed"));
                } else if (handShaken) {
                    RKBinderManager.getInstance().onBleException(new BleException(String.valueOf(status), "bt_disconnected"));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = characteristic(NOTIFY_UUID);
            // Version 2 needs both characteristics. Notifications are turned on locally and by
            // writing the descriptor on the device, and the handshake completes in
            // onDescriptorWrite.
            if (characteristic(WRITE_UUID) != null && notify != null) {
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            } else if (characteristic(OLD_WRITE_UUID) != null) {
                // Having only the old write characteristic marks a version 1 device, which needs
                // no notifications.
                onHandShaken(1);
            } else {
                // A device without these characteristics is dropped, and the disconnect callback
                // then reports the failed connect.
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onHandShaken(2);
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onWritten(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] pkg = characteristic.getValue();
            // Returns null until every package of that msgId has arrived.
            String answer = BTPackageCenter.mergePackage(pkg);
            if (answer != null) {
                RKBinderManager.getInstance().handleCompleteResponse(pkg[0] & 0xFF, answer, false);
            }
        }
    };

    private void onHandShaken(int version) {
        IBTConnectCallBack callBack;
        // The version and callback are swapped under the lock, so a connect callback is told of
        // success at most once. The calls out are made outside the lock.
        synchronized (this) {
            BTStateManager.getInstance().setCurrentVersion(version);
            callBack = connectCallBack;
            connectCallBack = null;
        }
        RKBinderManager.getInstance().onHandShakingComplete();
        if (version == 2) {
            RKBinderManager.getInstance().getSn();
        }
        if (callBack != null) {
            callBack.onConnectSucceed(RKBinderManager.getInstance().generateCurrentBtDevice());
        }
    }
}
