/*
 * Success carries no data; failure gives an error code and a message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 用户自定义配置操作结果回调
 */
public interface IOperationUserCustomCallBack {

    void onSuccess();

    void onFailed(String errorCode, String msg);
}
