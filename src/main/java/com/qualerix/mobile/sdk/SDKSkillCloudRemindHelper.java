/*
 * Wraps the cloud reminder service from RKSkillManager.remindCloud(). Reminders are carried as
 * AlarmContentBean and exposed to SDK callers as SDKRemind. getList converts the returned
 * reminders and passes failures through unchanged. deleteRemind reports plain success or failure
 * through SDKOperateAlarmCallback, the same callback type that alarm operations use. No state is
 * kept between calls.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IOperationRemindCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 技能 待办相关云端服务接口封装
 */
public class SDKSkillCloudRemindHelper {

    /**
     * 获取待办列表
     */
    public void getList(String deviceTypeId, SDKGetRemindListCallback callback) {
        RKSkillManager.remindCloud().getRemindList(deviceTypeId, new IOperationRemindCallback() {
            @Override
            public void onOperationRemindSucceed(EventRemindBean eventBean) {
                // As with cloud alarms, a null result or an empty list gives onSucceed(null)
                // rather than an empty list.
                if (eventBean == null || CollectionUtils.isEmpty(eventBean.getRemindList())) {
                    callback.onSucceed(null);
                    return;
                }
                List<SDKRemind> remindList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(eventBean.getRemindList())) {
                    // Each reminder is converted in order, and null elements stay null in the
                    // output list.
                    for (AlarmContentBean remind : eventBean.getRemindList()) {
                        remindList.add(remindToSDKRemind(remind));
                    }
                }
                callback.onSucceed(remindList);
            }

            @Override
            public void onOperationRemindFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 删除待办
     */
    public void deleteRemind(String deviceTypeId, String remindId, SDKOperateAlarmCallback callback) {
        // Only the reminder id is sent, so the caller needs no SDKRemind to delete.
        RKSkillManager.remindCloud().deleteRemind(deviceTypeId, remindId, new IOperationRemindCallback() {
            @Override
            public void onOperationRemindSucceed(EventRemindBean eventBean) {
                callback.onSucceed();
            }

            @Override
            public void onOperationRemindFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Copies alarmId but not the topic fields. A null or empty ext becomes a new empty HashMap, so
     * SDK callers always receive a non-null ext map.
     */
    private SDKRemind remindToSDKRemind(AlarmContentBean remind) {
        if (remind == null) {
            return null;
        }
        return SDKRemind.builder()
                .alarmId(remind.getAlarmId())
                .year(remind.getYear())
                .month(remind.getMonth())
                .day(remind.getDay())
                .hour(remind.getHour())
                .minute(remind.getMinute())
                .repeatType(remind.getRepeatType())
                .repeatText(remind.getDate())
                .content(remind.getContent())
                .ext(MapUtils.isNotEmpty(remind.getExt()) ? remind.getExt() : new HashMap<>())
                .build();
    }

    private AlarmContentBean sdkRemindToRemind(SDKRemind remind) {
        if (remind == null) {
            return null;
        }
        AlarmContentBean remindBean = AlarmContentBean.builder()
                .alarmId(remind.getAlarmId())
                .year(remind.getYear())
                .month(remind.getMonth())
                .day(remind.getDay())
                .hour(remind.getHour())
                .minute(remind.getMinute())
                .date(remind.getRepeatText())
                .content(remind.getContent())
                .ext(MapUtils.isNotEmpty(remind.getExt()) ? remind.getExt() : new HashMap<>())
                .build();
        remindBean.setRepeatType(remind.getRepeatType());
        return remindBean;
    }
}
