/*
 * Gets untyped skill info, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

/**
 * 媒体中间件可用技能列表结果回调，成功时带回服务端给出的技能信息
 */
public interface IMediaWareSkillListCallback {

    void onSucceed(Object skillInfo);

    void onFailed(String errorCode, String errorMsg);
}
