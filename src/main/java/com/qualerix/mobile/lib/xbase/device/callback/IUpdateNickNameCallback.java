/*
 * On failure no nickname comes back, only an error code and a message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 更新设备昵称结果回调，成功时带回所设的昵称
 */
public interface IUpdateNickNameCallback {

    void onUpdateNickNameSucceed(String nickName);

    void onUpdateNickNameFailed(String errorCode, String errorMsg);
}
