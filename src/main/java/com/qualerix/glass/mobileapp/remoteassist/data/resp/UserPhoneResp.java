/*
 * Response that holds a master id and a list of device infos on top of the status inherited from
 * BaseResp. Each field accepts its plain key or the same key with a trailing underscore.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.resp;

import com.google.gson.annotations.SerializedName;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.DeviceInfo;

import java.util.List;

public class UserPhoneResp extends BaseResp {
    @SerializedName(value = "masterId", alternate = {"masterId_"})
    private String masterId;
    @SerializedName(value = "deviceInfos", alternate = {"deviceInfos_"})
    private List<DeviceInfo> deviceInfos;

    public String getMasterId() {
        return masterId;
    }

    /**
     * These setters return UserPhoneResp, so they chain without a cast, unlike the inherited
     * setStatus.
     */
    public UserPhoneResp setMasterId(String masterId) {
        this.masterId = masterId;
        return this;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public UserPhoneResp setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
        return this;
    }
}
