/*
 * Success carries no arguments; failure passes an error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 重置密码结果回调
 */
public interface IResetPasswordResultCallback {

    void onResetPasswordSucceed();

    void onResetPasswordFailed(String errorCode, String errorMsg);
}
