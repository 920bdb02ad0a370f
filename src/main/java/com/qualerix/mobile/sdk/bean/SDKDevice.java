package com.qualerix.mobile.sdk.bean;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

/**
 * The device as the SDK hands it out: a copy of the library's RKDevice fields. Changes to a copy
 * do not reach the device kept by RKDeviceCenter.
 */
public class SDKDevice {

    private String deviceId;
    private String device_type_id;
    private String lan_ip;
    private String ip;
    private String mac;
    private String ota;
    private String master;
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevice_type_id() {
        return device_type_id;
    }

    public String getLan_ip() {
        return lan_ip;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getOta() {
        return ota;
    }

    public String getMaster() {
        return master;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Returns null for a null device.
     */
    public static SDKDevice rkDeviceMappingToSDKDevice(RKDevice rkDevice) {
        if (rkDevice == null) {
            return null;
        }
        SDKDevice sdkDevice = new SDKDevice();
        sdkDevice.deviceId = rkDevice.getId();
        sdkDevice.device_type_id = rkDevice.getDevice_type_id();
        sdkDevice.lan_ip = rkDevice.getLan_ip();
        sdkDevice.ip = rkDevice.getIp();
        sdkDevice.mac = rkDevice.getMac();
        sdkDevice.ota = rkDevice.getOta();
        sdkDevice.master = rkDevice.getMaster();
        sdkDevice.online = rkDevice.isOnline();
        return sdkDevice;
    }

    /**
     * Returns null for a null device. The online flag becomes the online or offline state.
     */
    public static RKDevice sdkDeviceMappingToRKDevice(SDKDevice sdkDevice) {
        if (sdkDevice == null) {
            return null;
        }
        return RKDevice.builder()
                .id(sdkDevice.deviceId)
                .device_type_id(sdkDevice.device_type_id)
                .lan_ip(sdkDevice.lan_ip)
                .ip(sdkDevice.ip)
                .mac(sdkDevice.mac)
                .ota(sdkDevice.ota)
                .master(sdkDevice.master)
                .state(sdkDevice.online ? RKDevice.State.ONLINE : RKDevice.State.OFFLINE)
                .build();
    }
}
