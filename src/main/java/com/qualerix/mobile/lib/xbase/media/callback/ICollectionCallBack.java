/*
 * Gets the controls data after a media action, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;

/**
 * 媒体弹出操作（收藏等）结果回调
 */
public interface ICollectionCallBack {

    void onSucceed(MediaControlsData data);

    void onFailed(String errorCode, String errorMsg);
}
