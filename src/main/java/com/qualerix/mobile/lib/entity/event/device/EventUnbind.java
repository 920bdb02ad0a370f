package com.qualerix.mobile.lib.entity.event.device;

/**
 * A device was unbound from the user.
 */
public class EventUnbind {

    private String deviceId;

    public EventUnbind(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
