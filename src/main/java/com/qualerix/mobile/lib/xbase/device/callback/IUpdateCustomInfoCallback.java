/*
 * An update reports no data on success; failure gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 更新设备个性化配置结果回调
 */
public interface IUpdateCustomInfoCallback {

    void onUpdateSucceed();

    void onUpdateFailed(String errorCode, String errorMsg);
}
