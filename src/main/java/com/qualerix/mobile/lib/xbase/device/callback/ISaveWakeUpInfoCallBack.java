/*
 * On failure no id comes back, only an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 保存唤醒信息结果回调，成功时带回服务端的唤醒 id
 */
public interface ISaveWakeUpInfoCallBack {

    void onSuccess(String wakeupId);

    void onFailed(String errorCode, String msg);
}
