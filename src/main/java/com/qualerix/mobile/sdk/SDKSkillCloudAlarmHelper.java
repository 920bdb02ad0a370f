/*
 * Wraps the cloud alarm service from RKSkillManager.alarmCloud() for SDK callers, converting
 * between SDKAlarm and the library's AlarmContentBean in both directions. Each public method
 * issues one request and adapts the library's IOperationAlarmCallback to the SDK callback.
 * Failures pass errorCode and errorMsg through unchanged. Add, update and delete report success
 * without data, while getList converts each returned alarm. No state is kept between calls.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IOperationAlarmCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 技能 闹钟相关云端服务接口封装
 */
public class SDKSkillCloudAlarmHelper {

    /**
     * 获取闹钟列表
     */
    public void getList(String deviceTypeId, SDKGetAlarmListCallback callback) {
        RKSkillManager.alarmCloud().getAlarmList(deviceTypeId, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean eventBean) {
                // A null result and an empty list both produce onSucceed(null), not an empty list,
                // so callers must handle a null list.
                if (eventBean == null || CollectionUtils.isEmpty(eventBean.getAlarmList())) {
                    callback.onSucceed(null);
                    return;
                }
                List<SDKAlarm> alarmList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(eventBean.getAlarmList())) {
                    // Elements are converted in order, and a null element stays null in the
                    // output. For example, a reply of three alarms whose second is null yields a
                    // three-item list whose second item is null.
                    for (AlarmContentBean alarm : eventBean.getAlarmList()) {
                        alarmList.add(alarmToSDKAlarm(alarm));
                    }
                }
                callback.onSucceed(alarmList);
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 添加闹钟
     */
    public void addAlarm(String deviceTypeId, SDKAlarm alarm, SDKOperateAlarmCallback callback) {
        // A null alarm converts to a null bean, which is passed to the cloud call as is.
        AlarmContentBean alarmBean = sdkAlarmToAlarm(alarm);
        RKSkillManager.alarmCloud().add(deviceTypeId, alarmBean, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean eventBean) {
                Logger.d("add cloud alarm success");
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 更新闹钟
     */
    public void updateAlarm(String deviceTypeId, SDKAlarm alarm, SDKOperateAlarmCallback callback) {
        // Updates use the same conversion as add, including alarmId, so the bean carries the id of
        // the alarm being changed.
        AlarmContentBean alarmBean = sdkAlarmToAlarm(alarm);
        RKSkillManager.alarmCloud().updateAlarm(deviceTypeId, alarmBean, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean eventBean) {
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 删除闹钟
     */
    public void deleteAlarm(String deviceTypeId, String alarmId, SDKOperateAlarmCallback callback) {
        // Deletion sends only the alarm id, with no conversion.
        RKSkillManager.alarmCloud().deleteAlarm(deviceTypeId, alarmId, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean eventBean) {
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * The library's date field becomes repeatText. All eleven fields copied here are the same
     * eleven that sdkAlarmToAlarm writes back, so a round trip keeps every mapped value.
     */
    private SDKAlarm alarmToSDKAlarm(AlarmContentBean alarm) {
        if (alarm == null) {
            return null;
        }
        return SDKAlarm.builder()
                .alarmId(alarm.getAlarmId())
                .year(alarm.getYear())
                .month(alarm.getMonth())
                .day(alarm.getDay())
                .hour(alarm.getHour())
                .minute(alarm.getMinute())
                .repeatType(alarm.getRepeatType())
                .repeatText(alarm.getDate())
                .content(alarm.getContent())
                .topicId(alarm.getTopicId())
                .topicName(alarm.getTopicName())
                .build();
    }

    /**
     * This is the inverse of alarmToSDKAlarm: repeatText goes back into date, and every other
     * field keeps its name.
     */
    private AlarmContentBean sdkAlarmToAlarm(SDKAlarm alarm) {
        if (alarm == null) {
            return null;
        }
        return AlarmContentBean.builder()
                .alarmId(alarm.getAlarmId())
                .year(alarm.getYear())
                .month(alarm.getMonth())
                .day(alarm.getDay())
                .hour(alarm.getHour())
                .minute(alarm.getMinute())
                .date(alarm.getRepeatText())
                .repeatType(alarm.getRepeatType())
                .content(alarm.getContent())
                .topicId(alarm.getTopicId())
                .topicName(alarm.getTopicName())
                .build();
    }
}
