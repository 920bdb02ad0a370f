/*
 * Gets the V3 data of a media search, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSearchV3Data;

/**
 * 媒体搜索结果回调
 */
public interface IGetMediaSearchDataCallBack {

    void onSucceed(MediaSearchV3Data data);

    void onFailed(String errorCode, String errorMsg);
}
