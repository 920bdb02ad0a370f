/*
 * Success hands over SDKDevice copies of the library's devices; failure hands over an error code
 * and message.
 */
package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.sdk.bean.SDKDevice;

import java.util.List;

/**
 * 获取设备列表结果回调；没有设备时成功回调的参数为 null
 */
public interface SDKGetDeviceListCallback {

    void onGetDeviceListSucceed(List<SDKDevice> list);

    void onGetDeviceListFailed(String errorCode, String errorMsg);
}
