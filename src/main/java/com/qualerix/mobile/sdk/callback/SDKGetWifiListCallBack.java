/*
 * Both outcomes name the Bluetooth device that was asked, so a caller can tell which device
 * answered. Failure carries the BLE exception rather than a code and message.
 */
package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

import java.util.List;

/**
 * 获取设备 Wi-Fi 列表结果回调
 */
public interface SDKGetWifiListCallBack {

    void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> list);

    void onGetFailed(BTDeviceBean btDeviceBean, BleException bleException);
}
