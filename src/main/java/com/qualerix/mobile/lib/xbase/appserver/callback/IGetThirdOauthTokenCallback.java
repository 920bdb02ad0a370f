/*
 * Result of the third-party OAuth token request: the token on success, otherwise an error code and
 * message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;

/**
 * 获取三方 OAuth token 结果回调
 */
public interface IGetThirdOauthTokenCallback {

    void onGetThirdOauthTokenSucceed(ThirdOauthToken thirdOauthToken);

    void onGetThirdOauthTokenFailed(String errorCode, String errorMsg);
}
