/*
 * Device id and online flag are fixed in the constructor and exposed only through the two getters,
 * so an instance cannot change after it is made.
 */
package com.qualerix.mobile.lib.entity.event.device;

/**
 * The current device went online or offline.
 */
public class EventCurrentDeviceStatus {

    private String deviceId;
    private boolean online;

    public EventCurrentDeviceStatus(String deviceId, boolean online) {
        this.deviceId = deviceId;
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }
}
