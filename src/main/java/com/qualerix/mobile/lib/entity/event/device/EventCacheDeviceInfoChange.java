package com.qualerix.mobile.lib.entity.event.device;

/**
 * The cached info of one device was refreshed.
 */
public class EventCacheDeviceInfoChange {

    private String deviceId;

    public EventCacheDeviceInfoChange(String deviceId) {
        this.deviceId = deviceId;
    }
}
