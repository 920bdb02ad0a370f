/*
 * Success passes a CustomConfigV2 holding the user's wake-up settings; failure gives an error code
 * and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;

/**
 * 获取用户自定义配置（唤醒设置）结果回调
 */
public interface IGetUserCustomConfig {

    void onSuccess(CustomConfigV2 customConfigV2);

    void onFailed(String errorCode, String msg);
}
