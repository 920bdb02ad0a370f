/*
 * Success hands over one DomainInfoBean for the domain asked about; failure gives an error code
 * and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;

/**
 * 按领域获取默认技能结果回调
 */
public interface IGetDefaultSkillByDomainCallback {

    void onGetDefaultSkillByDomainSuccess(DomainInfoBean domainInfoBean);

    void onGetDefaultSkillByDomainFailed(String errorCode, String errorMsg);
}
