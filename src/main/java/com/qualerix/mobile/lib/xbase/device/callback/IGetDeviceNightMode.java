/*
 * A non-null NightModeBean on success holds the device's night-mode settings; failure gives an
 * error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;

/**
 * 获取设备夜间模式结果回调；未配置夜间模式时成功回调的参数为 null
 */
public interface IGetDeviceNightMode {

    void onGetDeviceNightModeSucceed(NightModeBean nightModeBean);

    void onGetDeviceNightModeFailed(String errorCode, String errorMsg);
}
