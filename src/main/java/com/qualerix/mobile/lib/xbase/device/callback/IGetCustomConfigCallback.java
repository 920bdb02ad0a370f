/*
 * Success hands over the device's CustomConfigBean; failure gives an error code and message
 * instead of it.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;

/**
 * 获取设备个性化配置结果回调
 */
public interface IGetCustomConfigCallback {

    void onGetCustomInfoSucceed(CustomConfigBean customConfigBean);

    void onGetCustomInfoFailed(String errorCode, String errorMsg);
}
