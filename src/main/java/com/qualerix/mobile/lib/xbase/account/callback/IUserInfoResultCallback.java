/*
 * Success delivers the UserInfoBean itself; failure delivers an error code and message, both as
 * strings.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;

/**
 * 获取用户信息结果回调
 */
public interface IUserInfoResultCallback {

    void onUserInfoSucceed(UserInfoBean userInfoBean);

    void onUserInfoFailed(String errorCode, String errorMsg);
}
