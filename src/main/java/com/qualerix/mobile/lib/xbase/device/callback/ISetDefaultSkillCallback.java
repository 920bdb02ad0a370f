/*
 * Success carries no data; failure gives an error code and a message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

/**
 * 设置默认技能结果回调
 */
public interface ISetDefaultSkillCallback {

    void onSetDomainInfoSuccess();

    void onSetDomainInfoFailed(String errorCode, String errorMsg);
}
