/*
 * Success carries no data; failure hands over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

/**
 * 闹钟/待办操作结果回调
 */
public interface SDKOperateAlarmCallback {

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);
}
