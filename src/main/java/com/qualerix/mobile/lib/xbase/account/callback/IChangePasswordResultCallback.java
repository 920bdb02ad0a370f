/*
 * Success takes no data; failure passes an error code and message as strings.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 修改密码结果回调
 */
public interface IChangePasswordResultCallback {

    void onChangePasswordSucceed();

    void onChangePasswordFailed(String errorCode, String errorMsg);
}
