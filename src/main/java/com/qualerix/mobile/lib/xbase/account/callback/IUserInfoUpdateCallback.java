/*
 * Success carries no bean, unlike the fetch callback; failure passes code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

/**
 * 更新用户信息结果回调
 */
public interface IUserInfoUpdateCallback {

    void onUserInfoSucceed();

    void onUserInfoFailed(String errorCode, String errorMsg);
}
