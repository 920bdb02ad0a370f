/*
 * Success hands over SDK alarm objects; failure hands over an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.sdk.bean.SDKAlarm;

import java.util.List;

/**
 * 获取闹钟列表结果回调
 */
public interface SDKGetAlarmListCallback {

    void onSucceed(List<SDKAlarm> alarmList);

    void onFailed(String errorCode, String errorMsg);
}
