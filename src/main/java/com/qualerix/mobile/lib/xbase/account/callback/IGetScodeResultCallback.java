/*
 * Success carries no data; failure passes an error code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 获取短信验证码结果回调
 */
public interface IGetScodeResultCallback {

    void onGetScodeSucceed();

    void onGetScodeFailed(String errorCode, String errorMsg);
}
