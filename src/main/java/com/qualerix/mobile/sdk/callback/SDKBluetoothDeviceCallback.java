/*
 * Success hands over a response code; failure hands over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

/**
 * 设备蓝牙操作结果回调
 */
public interface SDKBluetoothDeviceCallback {

    void onSucceed(String responseCode);

    void onFailed(String errorCode, String errorMsg);
}
