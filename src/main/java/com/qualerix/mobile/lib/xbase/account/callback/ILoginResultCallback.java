/*
 * Success takes no arguments; failure passes an error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 登录结果回调
 */
public interface ILoginResultCallback {

    void onLoginSucceed();

    void onLoginFailed(String errorCode, String errorMsg);
}
