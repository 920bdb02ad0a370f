/*
 * Gets middleware media detail as V3 detail data, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;

/**
 * 媒体中间件详情数据结果回调
 */
public interface IGetMediaWareDetailDataCallBack {

    void onSucceed(MediaDetailV3Data data);

    void onFailed(String errorCode, String errorMsg);
}
