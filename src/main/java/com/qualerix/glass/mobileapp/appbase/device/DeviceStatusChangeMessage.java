/*
 * Event posted on EventBus that carries the device status string after a change.
 */
package com.qualerix.glass.mobileapp.appbase.device;

/**
 *
 * @Description 设备状态变化消息
 */

public class DeviceStatusChangeMessage {

    public String deviceStatus;
    public DeviceStatusChangeMessage(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

}
