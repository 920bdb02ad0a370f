/*
 * Gets the middleware control reply data, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;

/**
 * 媒体中间件控制结果回调
 */
public interface IMediaWareControlCallback {

    void onSucceed(MediaWareControlData data);

    void onFailed(String errorCode, String errorMsg);
}
