/*
 * Device id, status code and status message, all strings and all null until set; Builder is the
 * only writer and the three getters are the only readers.
 */
package com.qualerix.mobile.lib.entity.event.binder;

/**
 * Bind result a device sends over Bluetooth (posted sticky).
 */
public class EventBinderStatus {

    private String deviceId;
    private String sCode;
    private String sMsg;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSCode() {
        return sCode;
    }

    public String getSMsg() {
        return sMsg;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventBinderStatus result;

        public Builder() {
            result = new EventBinderStatus();
        }

        public Builder deviceId(String deviceId) {
            result.deviceId = deviceId;
            return this;
        }

        public Builder sCode(String sCode) {
            result.sCode = sCode;
            return this;
        }

        public Builder sMsg(String sMsg) {
            result.sMsg = sMsg;
            return this;
        }

        /**
         * Returns the instance made in the Builder constructor rather than a copy, so a Builder
         * reused after build would alter an event already returned.
         */
        public EventBinderStatus build() {
            return result;
        }
    }
}
