/*
 * Device id and online flag are fixed in the constructor; with no setters, an instance keeps the
 * state it was created with.
 */
package com.qualerix.mobile.lib.entity.event.device;

/**
 * A device went online or offline.
 */
public class EventDeviceStatus {

    private String deviceId;
    private boolean online;

    public EventDeviceStatus(String deviceId, boolean online) {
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
