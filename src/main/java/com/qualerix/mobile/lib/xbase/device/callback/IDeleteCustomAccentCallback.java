/*
 * Deleting a custom voice reports no data on success; failure gives an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 删除自定义发音人结果回调
 */
public interface IDeleteCustomAccentCallback {

    void onDeleteCustomAccentSucceed();

    void onDeleteCustomAccentFailed(String errorCode, String errorMsg);
}
