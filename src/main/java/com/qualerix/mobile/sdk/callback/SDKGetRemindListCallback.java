/*
 * Receives the outcome of a remind list request: the reminders, or an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.sdk.bean.SDKRemind;

import java.util.List;

/**
 * 获取待办列表结果回调
 */
public interface SDKGetRemindListCallback {

    void onSucceed(List<SDKRemind> remindList);

    void onFailed(String errorCode, String errorMsg);
}
