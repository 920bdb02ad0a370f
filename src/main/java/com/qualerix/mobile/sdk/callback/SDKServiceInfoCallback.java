/*
 * Success passes the result as one plain string; failure hands over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

/**
 * 设备云端配置读写结果回调
 */
public interface SDKServiceInfoCallback {

    void onSuccess(String result);

    void onFailed(String errorCode, String errorMsg);
}
