package com.qualerix.mobile.binder.lib.bluetooth.callBack;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

/**
 * 蓝牙连接回调，由 SDKBinderManager.connectBT 交给 BTMirror.connect: succeeded once the device's
 * binder service is ready (the protocol version known), failed otherwise.
 */
public interface IBTConnectCallBack {

    void onConnectSucceed(BTDeviceBean btDeviceBean);

    void onConnectFailed(BTDeviceBean btDeviceBean, BleException exception);
}
