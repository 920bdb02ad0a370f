/*
 * Delivers the binder brief info list through one method, with no separate failure method.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;

import java.util.List;

/**
 * 绑定简要信息回调：请求失败或无数据时带回缓存或默认的列表（可能为空）
 */
public interface IGetBinderBriefInfoCallback {

    void onBinderBriefInfoList(List<BinderBriefInfoBean> binderBriefInfoList);
}
