/*
 * Callback for one Bluetooth request, generic in the type of the response data.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callBack;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

/**
 * 蓝牙请求结果回调，D 为响应数据的类型（如 String、List<WifiBean>）
 */
public interface IBTSendCallBack<D> {

    /**
     * Success, with the device and its parsed response.
     */
    void onResponse(BTDeviceBean btDeviceBean, D data);

    /**
     * Failure, with its cause.
     */
    void onSendFailed(BTDeviceBean btDeviceBean, BleException exception);
}
