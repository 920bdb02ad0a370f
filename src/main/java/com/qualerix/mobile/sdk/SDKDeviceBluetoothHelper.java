/*
 * Forwards Bluetooth commands for a device to the device center's Bluetooth channel. Each method
 * wraps the SDK callback in an IBluetoothDeviceCallback adapter that relays onSucceed and onFailed
 * with their arguments unchanged. The class holds no state, and every result arrives only
 * asynchronously through the callback.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IBluetoothDeviceCallback;
import com.qualerix.mobile.sdk.callback.SDKBluetoothDeviceCallback;

/**
 * It has a public constructor, and no instance is created in the shown QualerixMobileSDK.init.
 */
public class SDKDeviceBluetoothHelper {

    public SDKDeviceBluetoothHelper() {
    }

    /**
     * 打开蓝牙
     *
     * @param timeout                    超时时间
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void openBluetooth(String timeout, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // timeout is a String and is passed through as given, with no parsing or range check here.
        RKDeviceCenter.bluetooth().openBluetooth(timeout, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 关闭蓝牙
     *
     * @param dummy                      参数
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void closeBluetooth(String dummy, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // The dummy argument is forwarded unchanged; this class never reads it.
        RKDeviceCenter.bluetooth().closeBluetooth(dummy, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 连接某个蓝牙设备
     *
     * @param id                         设备 ID
     * @param apiKey                     apiKey
     * @param apiPass                    apiPass
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void connectDevice(String id, String apiKey, String apiPass, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // Forwards to connectDevices (plural) along with the caller's id and API credentials.
        RKDeviceCenter.bluetooth().connectDevices(id, apiKey, apiPass, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 断开蓝牙设备连接
     *
     * @param dummy                      参数
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void disconnectDevice(String dummy, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // Same relay pattern as closeBluetooth, forwarding to disconnectDevices.
        RKDeviceCenter.bluetooth().disconnectDevices(dummy, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取蓝牙连接状态
     *
     * @param dummy                      参数
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void queryStatus(String dummy, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // The status reaches the caller as the responseCode string in onSucceed.
        RKDeviceCenter.bluetooth().queryBluetoothStatus(dummy, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 刷新设备列表
     *
     * @param dummy                      参数
     * @param sdkBluetoothDeviceCallback 回调
     */
    public void refreshDevices(String dummy, final SDKBluetoothDeviceCallback sdkBluetoothDeviceCallback) {
        // The refresh result reaches the caller only as the responseCode string in onSucceed.
        RKDeviceCenter.bluetooth().refreshBluetoothDevices(dummy, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String responseCode) {
                sdkBluetoothDeviceCallback.onSucceed(responseCode);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                sdkBluetoothDeviceCallback.onFailed(errorCode, errorMsg);
            }
        });
    }

}
