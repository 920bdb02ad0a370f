/*
 * Success passes the update's changelog as one string; failure gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 获取设备版本更新内容结果回调；没有内容时成功回调的参数为 null
 */
public interface IGetDeviceVersionContentCallback {

    void onGetDeviceVersionContentSucceed(String changelog);

    void onGetDeviceVersionContentFailed(String errorCode, String errorMsg);
}
