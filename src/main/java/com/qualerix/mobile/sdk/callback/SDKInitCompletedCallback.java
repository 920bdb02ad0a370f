/*
 * Success carries nothing; failure hands over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

/**
 * SDK 初始化结果回调
 */
public interface SDKInitCompletedCallback {

    void onInitSuccess();

    void onInitFailed(String errorCode, String errorMsg);
}
