/*
 * Success takes no arguments; failure passes an error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 更新声纹信息结果回调
 */
public interface IUpdateVoiceNameCallback {

    void onUpdateSucceed();

    void onUpdateFailed(String errorCode, String errorMsg);
}
