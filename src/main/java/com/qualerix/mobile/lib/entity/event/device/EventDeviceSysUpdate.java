/*
 * Pairs sender and receiver with the reported VersionInfo; Builder is the only way to set the
 * fields, and the class exposes no getters.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;

/**
 * A device reported an available system update; versionInfo may be null.
 */
public class EventDeviceSysUpdate {

    private String from;
    private String to;
    private VersionInfo versionInfo;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventDeviceSysUpdate result;

        public Builder() {
            result = new EventDeviceSysUpdate();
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
         * A null VersionInfo is stored unchanged; nothing here rejects it.
         */
        public Builder versionInfo(VersionInfo versionInfo) {
            result.versionInfo = versionInfo;
            return this;
        }

        /**
         * Hands back the instance created in the Builder constructor, not a copy.
         */
        public EventDeviceSysUpdate build() {
            return result;
        }
    }
}
