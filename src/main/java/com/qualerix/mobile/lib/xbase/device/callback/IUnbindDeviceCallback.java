/*
 * An unbind reports no data on success; failure gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 设备解绑结果回调
 */
public interface IUnbindDeviceCallback {

    void onUnbindDeviceSucceed();

    void onUnbindDeviceFailed(String errorCode, String errorMsg);
}
