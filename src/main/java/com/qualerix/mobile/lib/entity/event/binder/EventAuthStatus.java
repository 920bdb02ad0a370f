/*
 * Carries topic, status code, message and vendor as strings; the class has no getters or setters,
 * so its fields are written only through Builder, whose constructor makes the single instance that
 * every chained call fills.
 */
package com.qualerix.mobile.lib.entity.event.binder;

/**
 * Auth result a device sends over Bluetooth (posted sticky).
 */
public class EventAuthStatus {

    private String topic;
    private String sCode;
    private String sMsg;
    private String vendor;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventAuthStatus result;

        public Builder() {
            result = new EventAuthStatus();
        }

        public Builder topic(String topic) {
            result.topic = topic;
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

        public Builder vendor(String vendor) {
            result.vendor = vendor;
            return this;
        }

        /**
         * Returns that same instance, so a later call on this Builder changes the event already
         * returned.
         */
        public EventAuthStatus build() {
            return result;
        }
    }
}
