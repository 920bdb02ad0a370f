/*
 * Gets the V3 media home page data, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;

/**
 * 媒体首页数据结果回调
 */
public interface IGetMediaHomeDataCallBack {

    void onSucceed(MediaHomeV3Data data);

    void onFailed(String errorCode, String errorMsg);
}
