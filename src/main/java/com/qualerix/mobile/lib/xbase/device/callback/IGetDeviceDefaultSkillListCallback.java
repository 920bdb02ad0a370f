/*
 * Success passes the device's default skills as a list of InternalAppBean; failure gives an error
 * code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;

import java.util.List;

/**
 * 获取设备默认技能列表结果回调
 */
public interface IGetDeviceDefaultSkillListCallback {

    void onGetDefaultSkillListSuccess(List<InternalAppBean> result);

    void onGetDefaultSkillListFailed(String errorCode, String errorMsg);
}
