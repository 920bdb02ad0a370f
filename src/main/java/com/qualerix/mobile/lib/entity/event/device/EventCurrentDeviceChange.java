package com.qualerix.mobile.lib.entity.event.device;

/**
 * Another device became the current one; deviceId is the new one.
 */
public class EventCurrentDeviceChange {

    private String deviceId;

    public EventCurrentDeviceChange(String deviceId) {
        this.deviceId = deviceId;
    }
}
