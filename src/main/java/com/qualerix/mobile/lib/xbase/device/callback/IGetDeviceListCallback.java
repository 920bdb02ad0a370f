/*
 * Success passes the fetched devices as a list of RKDevice; failure gives an error code and
 * message instead.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

import java.util.List;

/**
 * 获取设备列表结果回调
 */
public interface IGetDeviceListCallback {

    void onGetDeviceListSucceed(List<RKDevice> deviceList);

    void onGetDeviceListFailed(String errorCode, String errorMsg);
}
