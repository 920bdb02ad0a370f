/*
 * Success carries no data; failure carries an error code and message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth;

/**
 * 上传三方授权信息结果回调
 */
public interface IUploadThirdAuthCallback {

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);
}
