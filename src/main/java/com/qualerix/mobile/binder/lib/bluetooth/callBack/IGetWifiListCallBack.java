/*
 * Result of asking a device for its Wi-Fi list over Bluetooth.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callBack;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

import java.util.List;

/**
 * 通过蓝牙获取设备 Wi-Fi 列表结果回调
 */
public interface IGetWifiListCallBack {

    /**
     * Gets the networks along with the device that was asked.
     */
    void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> list);

    void onGetFailed(BTDeviceBean btDeviceBean, BleException bleException);
}
