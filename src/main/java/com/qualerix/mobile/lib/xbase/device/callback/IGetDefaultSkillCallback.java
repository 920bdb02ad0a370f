/*
 * Success passes a list of DomainInfoBean holding the domains' default skills; failure gives an
 * error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;

import java.util.List;

/**
 * 获取各领域默认技能结果回调
 */
public interface IGetDefaultSkillCallback {

    void onGetDefaultSkillSuccess(List<DomainInfoBean> domainInfoBeanList);

    void onGetDefaultSkillFailed(String errorCode, String errorMsg);
}
