/*
 * The failure method passes both the error code and message as strings.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 校验短信验证码结果回调，成功时带回校验过的验证码
 */
public interface ICheckScodeResultCallback {

    void onCheckScodeSucceed(String scode);

    void onCheckScodeFailed(String errorCode, String errorMsg);
}
