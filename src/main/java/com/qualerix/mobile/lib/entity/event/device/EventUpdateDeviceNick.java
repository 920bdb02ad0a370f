package com.qualerix.mobile.lib.entity.event.device;

/**
 * A device got a new nickname.
 */
public class EventUpdateDeviceNick {

    private String deviceId;
    private String nick;

    public EventUpdateDeviceNick(String deviceId, String nick) {
        this.deviceId = deviceId;
        this.nick = nick;
    }
}
