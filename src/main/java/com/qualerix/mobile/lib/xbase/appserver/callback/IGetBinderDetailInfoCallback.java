/*
 * Delivers one binder detail info bean through one method, with no separate failure method.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;

/**
 * 绑定详细信息回调：请求失败或无数据时带回缓存或默认的信息（可能为 null）
 */
public interface IGetBinderDetailInfoCallback {

    void onBinderDetailInfoList(BinderDetailInfoBean binderDetailInfoBean);
}
