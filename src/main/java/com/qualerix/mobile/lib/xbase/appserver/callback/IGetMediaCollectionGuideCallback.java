/*
 * Result of the media collection guide request: the guide bean on success, or an error code and
 * message when the request fails.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.MediaCollectionGuideBean;

/**
 * 媒体收藏引导结果回调；成功时的数据按解析结果传递，可能为 null
 */
public interface IGetMediaCollectionGuideCallback {

    void onGetMediaCollectionGuideSucceed(MediaCollectionGuideBean data);

    void onGetMediaCollectionGuideFailed(String errorCode, String errorMsg);
}
