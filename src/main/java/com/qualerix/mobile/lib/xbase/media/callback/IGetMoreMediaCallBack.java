/*
 * Gets the internal app entries of the more-media list, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;

import java.util.List;

/**
 * 更多媒体技能列表结果回调，成功时列表不为空
 */
public interface IGetMoreMediaCallBack {

    void onSucceed(List<InternalAppBean> data);

    void onFailed(String errorCode, String errorMsg);
}
