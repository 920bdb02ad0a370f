/*
 * Success passes the server's ClientInfo list describing devices and their online state; failure
 * gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.xbase.device.ClientInfo;

import java.util.List;

/**
 * 从服务端获取设备在线状态结果回调
 */
public interface IGetDeviceStatusCallback {

    void onGetDeviceStatusSucceed(List<ClientInfo> deviceList);

    void onGetDeviceStatusFailed(String errorCode, String errorMsg);
}
