/*
 * Callback for sending binding data over Bluetooth, reporting success or a BleException failure.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callBack;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

/**
 * 蓝牙发送绑定数据结果回调
 */
public interface IBinderCallBack {

    void onSendSucceed(BTDeviceBean btDeviceBean);

    /**
     * The exception carries the failure's code and message.
     */
    void onSendFailed(BTDeviceBean btDeviceBean, BleException exception);
}
