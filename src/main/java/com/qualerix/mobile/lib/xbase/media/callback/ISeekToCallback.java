/*
 * Gets the reply data of a media seek, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;

/**
 * 媒体进度跳转结果回调
 */
public interface ISeekToCallback {

    void onSucceed(MediaSeekToData data);

    void onFailed(String errorCode, String errorMsg);
}
