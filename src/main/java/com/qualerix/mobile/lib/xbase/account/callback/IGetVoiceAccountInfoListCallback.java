/*
 * Success hands over the whole response object; failure passes only an error code and a message,
 * both as strings.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

import com.qualerix.mobile.lib.entity.bean.account.GetVoiceAccountInfoListResponse;

/**
 * 获取声纹列表结果回调，成功时带回只含状态正常声纹的响应
 */
public interface IGetVoiceAccountInfoListCallback {

    void onGetSucceed(GetVoiceAccountInfoListResponse response);

    void onGetFailed(String errorCode, String errorMsg);
}
