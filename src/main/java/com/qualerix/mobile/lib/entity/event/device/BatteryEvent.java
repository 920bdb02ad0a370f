package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.device.DeviceBattery;

/**
 * A device reported a battery level different from the cached one.
 */
public class BatteryEvent {

    private String from;
    private String to;
    private DeviceBattery battery;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setBattery(DeviceBattery battery) {
        this.battery = battery;
    }
}
