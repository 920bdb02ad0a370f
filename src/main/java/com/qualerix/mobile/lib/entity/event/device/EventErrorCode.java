/*
 * Device id, error code and message are fixed in the constructor and read through getters; the
 * code is a string, so non-numeric codes pass through unchanged.
 */
package com.qualerix.mobile.lib.entity.event.device;

/**
 * A request to a device failed with an error code.
 */
public class EventErrorCode {

    private String deviceId;
    private String errorCode;
    private String errorMsg;

    public EventErrorCode(String deviceId, String errorCode, String errorMsg) {
        this.deviceId = deviceId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
