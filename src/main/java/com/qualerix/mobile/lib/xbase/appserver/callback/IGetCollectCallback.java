/*
 * Reports a collect request: success hands over the resulting media controls data, failure an
 * error code and message.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;

/**
 * 媒体收藏/取消收藏结果回调
 */
public interface IGetCollectCallback {

    void onGetCollectGuideSucceed(MediaControlsData data);

    void onGetCollectFailed(String errorCode, String errorMsg);
}
