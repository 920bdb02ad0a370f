/*
 * RemindCloudHelper's own checks fail on the caller's thread, with code and message alike; HTTP
 * results arrive on the UI thread.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;

/**
 * 云端待办操作结果回调
 */
public interface IOperationRemindCallback {

    void onOperationRemindSucceed(EventRemindBean eventBean);

    void onOperationRemindFailed(String errorCode, String errorMsg);
}
