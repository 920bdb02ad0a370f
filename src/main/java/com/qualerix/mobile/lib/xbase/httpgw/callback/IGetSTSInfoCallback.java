/*
 * Gets the STS credentials on success, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.httpgw.callback;

import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult;

/**
 * 获取 STS 令牌结果回调
 */
public interface IGetSTSInfoCallback {

    void onSucceed(STSResult.StsInfoBean stsInfoBean);

    void onFailed(String errorCode, String errorMsg);
}
