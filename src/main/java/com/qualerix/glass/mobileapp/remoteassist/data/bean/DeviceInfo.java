/*
 * Pairs a device type id with a device id. On reading, Gson accepts each key either plain or with
 * a trailing underscore, and on writing it always uses the plain key. Setters return the instance
 * for chaining.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName(value = "deviceTypeId", alternate = {"deviceTypeId_"})
    private String deviceTypeId;
    @SerializedName(value = "deviceId", alternate = {"deviceId_"})
    private String deviceId;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public DeviceInfo setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
}
