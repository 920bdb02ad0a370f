/*
 * Success carries the device's response code; failure carries an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 设备蓝牙操作结果回调
 */
public interface IBluetoothDeviceCallback {

    void onSucceed(String responseCode);

    void onFailed(String errorCode, String errorMsg);
}
