/*
 * Success carries no data; failure passes the error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 退出登录结果回调
 */
public interface ILogoutResultCallback {

    void onLogoutSucceed();

    void onLogoutFailed(String errorCode, String errorMsg);
}
