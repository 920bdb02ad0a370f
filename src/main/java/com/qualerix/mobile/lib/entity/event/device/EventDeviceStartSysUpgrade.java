/*
 * Sender, receiver and upgrade bean; the class declares no getters or setters, so Builder is the
 * only way to fill its fields.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.device.StartSysUpgradeBean;

/**
 * A device reported the start of a system upgrade; the bean may be null.
 */
public class EventDeviceStartSysUpgrade {

    private String from;
    private String to;
    private StartSysUpgradeBean startSysUpgradeBean;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventDeviceStartSysUpgrade result;

        public Builder() {
            result = new EventDeviceStartSysUpgrade();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder to(String to) {
            result.to = to;
            return this;
        }

        /**
         * The bean reference is stored unchanged; a null bean is kept rather than rejected.
         */
        public Builder startSysUpgradeBean(StartSysUpgradeBean startSysUpgradeBean) {
            result.startSysUpgradeBean = startSysUpgradeBean;
            return this;
        }

        /**
         * Each call returns the same instance, so reusing this Builder would change an event
         * already returned.
         */
        public EventDeviceStartSysUpgrade build() {
            return result;
        }
    }
}
