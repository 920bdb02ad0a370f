/*
 * Success carries no data; failure passes the error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 声纹锁开关结果回调
 */
public interface ISwitchVoiceLockCallback {

    void onSwitchSucceed();

    void onSwitchFailed(String errorCode, String errorMsg);
}
