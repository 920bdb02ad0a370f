/*
 * Success carries no data; failure carries an error code and message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth;

/**
 * 解除三方帐号绑定结果回调
 */
public interface IUnbindAuthCallback {

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);
}
