/*
 * Gets the play template the middleware reports, or an error code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

/**
 * 媒体中间件播放信息结果回调；有效响应但没有数据时成功回调的参数为 null
 */
public interface IMediaPlayInfoCallback {

    void onSucceed(MediaEventTemplate template);

    void onFailed(String errorCode, String errorMsg);
}
