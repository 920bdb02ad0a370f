/*
 * Success passes, as strings, the device types the skill can run on; failure gives code and
 * message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import java.util.List;

/**
 * 获取技能支持的设备类型结果回调
 */
public interface IGetSupportDeviceTypeCallback {

    void onGetSupportDeviceTypeSucceed(List<String> supportDeviceTypes);

    void onGetSupportDeviceTypeFailed(String errorCode, String errorMsg);
}
