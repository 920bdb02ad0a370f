/*
 * Result of the third-party OAuth info request: the info bean on success, otherwise an error code
 * and message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;

/**
 * 获取三方 OAuth 配置信息结果回调
 */
public interface IGetThirdOauthInfoCallback {

    void onGetThirdOauthInfoSucceed(ThirdOauthInfoBean thirdOauthInfoBean);

    void onGetThirdOauthInfoFailed(String errorCode, String errorMsg);
}
