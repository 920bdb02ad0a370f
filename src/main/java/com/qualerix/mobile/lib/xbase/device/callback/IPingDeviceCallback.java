/*
 * Success also says whether the device is online; failure adds an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 测试设备连接结果回调，两个方法都带回所测设备的 id
 */
public interface IPingDeviceCallback {

    void onSuccess(String deviceId, boolean isOnline);

    void onFailed(String deviceId, String errorCode, String errorMsg);
}
