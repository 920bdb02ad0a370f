package com.qualerix.mobile.binder.lib.bluetooth;

/**
 * The state of the Bluetooth link to the device being bound: its name, the binder protocol version
 * it speaks (0 until the handshake is done, then 1 or 2) and its serial number (device id).
 */
public class BTStateManager {

    private static final BTStateManager INSTANCE = new BTStateManager();

    private volatile String currentBtName;
    private volatile int currentVersion;
    private volatile String deviceId;

    private BTStateManager() {
    }

    public static BTStateManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentBtName() {
        return currentBtName;
    }

    void setCurrentBtName(String currentBtName) {
        this.currentBtName = currentBtName;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
