/*
 * Saving a custom voice reports no data on success; failure gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 保存自定义发音人结果回调
 */
public interface ISaveCustomAccentCallback {

    void onSaveCustomAccentSucceed();

    void onSaveCustomAccentFailed(String errorCode, String errorMsg);
}
