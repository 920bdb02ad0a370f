package com.qualerix.mobile.lib.entity.event.device;

/**
 * The cached device list changed; changeType says how ("deviceDelete", "deviceClear",
 * "deviceAllChange").
 */
public class EventDeviceListChange {

    private String changeType;

    public EventDeviceListChange(String changeType) {
        this.changeType = changeType;
    }
}
