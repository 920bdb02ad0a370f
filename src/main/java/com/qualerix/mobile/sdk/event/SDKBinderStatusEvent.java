/*
 * Holds a bind status as three strings, read through getters. Only the builder sets them, writing
 * the fields directly.
 */
package com.qualerix.mobile.sdk.event;

/**
 * A bind status re-posted (sticky) by SDKEventDispatcher: the device id and the status code and
 * message the device reported.
 */
public class SDKBinderStatusEvent {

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

    public static final class Builder {
        private final SDKBinderStatusEvent sdkBinderStatusEvent = new SDKBinderStatusEvent();

        public Builder deviceId(String deviceId) {
            sdkBinderStatusEvent.deviceId = deviceId;
            return this;
        }

        public Builder sCode(String sCode) {
            sdkBinderStatusEvent.sCode = sCode;
            return this;
        }

        public Builder sMsg(String sMsg) {
            sdkBinderStatusEvent.sMsg = sMsg;
            return this;
        }

        /**
         * Returns the same instance on every call. Setters used after build therefore also change
         * an event already posted.
         */
        public SDKBinderStatusEvent build() {
            return sdkBinderStatusEvent;
        }
    }
}
