/*
 * Holds only the sender's device id, written through Builder and read with getDeviceId.
 */
package com.qualerix.mobile.lib.entity.event.channel;

/**
 * A device sent a channel message; deviceId is the sender.
 */
public class EventAdjustDevice {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventAdjustDevice result;

        public Builder() {
            result = new EventAdjustDevice();
        }

        public Builder deviceId(String deviceId) {
            result.deviceId = deviceId;
            return this;
        }

        /**
         * Returns the one instance the Builder constructor made; if deviceId was never called, the
         * id stays null.
         */
        public EventAdjustDevice build() {
            return result;
        }
    }
}
