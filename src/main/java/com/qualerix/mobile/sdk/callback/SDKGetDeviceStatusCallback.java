/*
 * Success hands over the library's ClientInfo entries as they are, not SDK types; failure hands
 * over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.lib.xbase.device.ClientInfo;

import java.util.List;

/**
 * 获取设备状态结果回调
 */
public interface SDKGetDeviceStatusCallback {

    void onGetDeviceStatusSucceed(List<ClientInfo> deviceList);

    void onGetDeviceStatusFailed(String errorCode, String errorMsg);
}
