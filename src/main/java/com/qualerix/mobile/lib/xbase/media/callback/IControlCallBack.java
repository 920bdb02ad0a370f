/*
 * Gets the channel reply of a play control, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

/**
 * 媒体播放控制结果回调
 */
public interface IControlCallBack {

    void onSucceed(RCBaseBean data);

    void onFailed(String errorCode, String errorMsg);
}
