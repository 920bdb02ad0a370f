/*
 * A successful voice change carries no data; failure carries an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 修改设备 TTS 发音人结果回调
 */
public interface IChangeTTSValueCallback {

    void onChangeTTSValueSucceed();

    void onChangeTTSValueFailed(String errorCode, String errorMsg);
}
