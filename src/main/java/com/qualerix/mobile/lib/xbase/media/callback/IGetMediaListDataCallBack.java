/*
 * Gets a V3 media list's data, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;

/**
 * 媒体列表数据结果回调
 */
public interface IGetMediaListDataCallBack {

    void onSucceed(MediaListV3Data data);

    void onFailed(String errorCode, String errorMsg);
}
