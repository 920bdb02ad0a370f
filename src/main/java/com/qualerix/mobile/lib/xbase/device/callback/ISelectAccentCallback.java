/*
 * Success carries no data; failure gives an error code and a message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 选择发音人结果回调
 */
public interface ISelectAccentCallback {

    void onCSelectAccentSucceed();

    void onSelectAccentFailed(String errorCode, String errorMsg);
}
