/*
 * Success passes one string; failure passes an error code and message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth;

/**
 * 获取三方认证信息结果回调，成功时带回未解析的响应内容
 */
public interface IGetThirdAuthInfoCallback {

    void onSucceed(String data);

    void onFailed(String errorCode, String errorMsg);
}
