/*
 * Success hands the parsed alarm event bean; failure hands an error code and a message.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;

/**
 * 云端闹钟操作结果回调
 */
public interface IOperationAlarmCallback {

    void onOperationAlarmSucceed(EventAlarmBean eventBean);

    void onOperationAlarmFailed(String errorCode, String errorMsg);
}
