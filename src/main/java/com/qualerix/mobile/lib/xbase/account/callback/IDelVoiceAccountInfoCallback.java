/*
 * Success carries nothing; failure passes the error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 删除声纹结果回调
 */
public interface IDelVoiceAccountInfoCallback {

    void onDelSucceed();

    void onDelFailed(String errorCode, String errorMsg);
}
