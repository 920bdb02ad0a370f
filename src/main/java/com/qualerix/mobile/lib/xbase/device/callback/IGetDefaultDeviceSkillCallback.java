/*
 * Callers must check the success argument for null before using it; failure carries an error code
 * and message instead.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;

/**
 * 获取设备默认技能结果回调；成功时的技能可能为 null（列表中没有默认项）
 */
public interface IGetDefaultDeviceSkillCallback {

    void onGetDefaultDeviceSkillSuccess(InternalAppBean skillBean);

    void onGetDefaultDeviceSkillFailed(String errorCode, String errorMsg);
}
