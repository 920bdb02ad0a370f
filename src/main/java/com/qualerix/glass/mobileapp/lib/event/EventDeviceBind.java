/*
 * Holds two flags, the bind state and whether the device is new, and both default to false. The
 * one-argument constructor therefore leaves isNewDevice false. toString prints both flags for
 * logging.
 */
package com.qualerix.glass.mobileapp.lib.event;

public class EventDeviceBind {
    private boolean isBind = false;
    private boolean isNewDevice = false;

    public EventDeviceBind(boolean isBind) {
        this.isBind = isBind;
    }

    public EventDeviceBind(boolean isBind, boolean isNewDevice) {
        this.isBind = isBind;
        this.isNewDevice = isNewDevice;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public boolean isNewDevice() {
        return isNewDevice;
    }

    public void setNewDevice(boolean newDevice) {
        isNewDevice = newDevice;
    }

    @Override
    public String toString() {
        return "EventDeviceBind{" +
                "isBind=" + isBind +
                ", isNewDevice=" + isNewDevice +
                '}';
    }
}
