/*
 * Success carries nothing; failure passes an error code and message string.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 刷新 token 结果回调
 */
public interface IRefreshTokenCallback {

    void onRefreshTokenSucceed();

    void onRefreshTokenFailed(String errorCode, String errorMsg);
}
