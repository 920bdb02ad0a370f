/*
 * Failure gives an error code and message in place of the word.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 唤醒词结果回调，成功时带回唤醒词（没有时为空字符串）
 */
public interface IVtWordCallback {

    void onSucceed(String vtWord);

    void onFailed(String errorCode, String errorMsg);
}
