/*
 * Gets the controls data for a media detail page, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;

/**
 * 媒体详情页控制项结果回调
 */
public interface IGetDetailControlDataCallBack {

    void onSucceed(MediaControlsData data);

    void onFailed(String errorCode, String errorMsg);
}
