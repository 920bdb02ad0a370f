/*
 * Requests a device's alarm list and waits for the answer as an EventBus event, and forwards add,
 * delete and update to the native alarm skill after converting SDKAlarm to AlarmContentBean. One
 * list request is pending at a time: getList stores its callback in a single field, schedules a
 * 15-second timeout, then sends the request. Whichever of onAlarmEvent or the timeout first takes
 * and clears that field under the instance lock reports the result, so each callback hears back at
 * most once. The two converters copy fields between the alarm types and use an empty map when ext
 * is empty.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;
import com.qualerix.mobile.skill.lib.RKSkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 闹钟相关的操作
 */

public class SDKSkillAlarmHelper {

    /**
     * Seconds getList waits for an alarm event before failing with ERROR_TIMEOUT.
     */
    private static final int TIMEOUT = 15;
    /**
     * The single pending list callback, read and cleared only under the instance lock. A new
     * getList replaces it.
     */
    private SDKGetAlarmListCallback alarmListCallback;

    /**
     * 闹钟相关的操作
     */
    SDKSkillAlarmHelper() {
        // Registration lets onAlarmEvent receive list results, and the check avoids EventBus's
        // error on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取列表
     *
     * @param deviceId      设备Id
     * @param iCallback SDKGetAlarmListCallback
     */
    public void getList(String deviceId, SDKGetAlarmListCallback iCallback) {
        SDKUTCenter.skillAlarmList(deviceId);
        // The callback is set before the timer and the request, so a quick event finds it.
        synchronized (this) {
            this.alarmListCallback = iCallback;
        }
        // The task handle is not kept; onAlarmEvent cancels through the no-argument
        // shutDownScheduledTask. A timeout clears the callback, so a late event is ignored.
        ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                SDKGetAlarmListCallback callback;
                // Take-and-clear under the lock means the timeout and onAlarmEvent cannot both
                // report to the same callback.
                synchronized (SDKSkillAlarmHelper.this) {
                    callback = alarmListCallback;
                    alarmListCallback = null;
                }
                if (callback == null) {
                    return;
                }
                callback.onFailed("ERROR_TIMEOUT", "The get alarm list is timeout.");
            }
        }, TIMEOUT, TimeUnit.SECONDS);
        // The request passes no callback, because the result comes back as an EventAlarmBean
        // through onAlarmEvent.
        RKSkillManager.alarmNative().requestList(deviceId, null);
    }

    /**
     * Runs on the thread that posts the event. An event that arrives with no pending request is
     * dropped.
     */
    @Subscribe
    public void onAlarmEvent(EventAlarmBean eventAlarmBean) {
        SDKGetAlarmListCallback callback;
        synchronized (this) {
            callback = alarmListCallback;
            alarmListCallback = null;
        }
        if (callback == null) {
            return;
        }
        ThreadPoolHelper.getInstance().shutDownScheduledTask();
        List<SDKAlarm> sdkAlarmList = new ArrayList<>();
        // A null or empty alarm list from the event is reported as an empty list, never null.
        if (CollectionUtils.isNotEmpty(eventAlarmBean.getAlarmList())) {
            for (AlarmContentBean alarmBean : eventAlarmBean.getAlarmList()) {
                sdkAlarmList.add(alarmToSDKAlarm(alarmBean));
            }
        }
        callback.onSucceed(sdkAlarmList);
    }


    /**
     * 添加闹钟
     *
     * @param deviceId  需要绑定的设备Id
     * @param sdkAlarm  添加的闹钟信息
     * @param iCallback 回调接口IChannelPublishCallback
     */
    public void add(String deviceId, SDKAlarm sdkAlarm, IChannelPublishCallback iCallback) {
        // A null alarm fails through onFailed, which is not given a reason, and no usage event is
        // recorded.
        if (sdkAlarm == null) {
            Logger.e("The alarm is null.");
            if (iCallback != null) {
                iCallback.onFailed();
            }
            return;
        }
        // The usage event carries the whole alarm serialized as JSON.
        SDKUTCenter.skillAlarmAdd(deviceId, JSONHelper.toJson(sdkAlarm));
        // The repeat type is passed as a separate argument as well as inside the converted bean.
        RKSkillManager.alarmNative().add(deviceId, sdkAlarmToAlarm(sdkAlarm), sdkAlarm.getRepeatType(), iCallback);
    }

    /**
     * 删除闹钟
     *
     * @param deviceId  需要绑定的设备Id
     * @param sdkAlarm  闹钟信息
     * @param iCallback 回调接口
     */
    public void delete(String deviceId, SDKAlarm sdkAlarm, IChannelPublishCallback iCallback) {
        if (sdkAlarm == null) {
            Logger.e("The alarm is null.");
            if (iCallback != null) {
                iCallback.onFailed();
            }
            return;
        }
        SDKUTCenter.skillAlarmDelete(deviceId, JSONHelper.toJson(sdkAlarm));
        RKSkillManager.alarmNative().delete(deviceId, sdkAlarmToAlarm(sdkAlarm), iCallback);
    }

    /**
     * 修改闹钟
     *
     * @param deviceId     需要绑定的设备Id
     * @param sdkAlarmOld  老的闹钟信息
     * @param sdkAlarmNew  新的闹钟信息
     * @param iCallback
     */
    public void update(String deviceId, SDKAlarm sdkAlarmOld, SDKAlarm sdkAlarmNew, IChannelPublishCallback iCallback) {
        // Both the old and the new alarm must be non-null, so the device can match the old entry
        // and replace it with the new one.
        if (sdkAlarmOld == null || sdkAlarmNew == null) {
            Logger.e("The alarm is null.");
            if (iCallback != null) {
                iCallback.onFailed();
            }
            return;
        }
        SDKUTCenter.skillAlarmUpdate(deviceId, JSONHelper.toJson(sdkAlarmOld), JSONHelper.toJson(sdkAlarmNew));
        RKSkillManager.alarmNative().update(deviceId, sdkAlarmToAlarm(sdkAlarmOld), sdkAlarmToAlarm(sdkAlarmNew), iCallback);
    }

    /**
     * 将AlarmContentBean转换成SDKAlarm
     *
     * @param alarmBean AlarmContentBean
     * @return SDKAlarm
     */
    private SDKAlarm alarmToSDKAlarm(AlarmContentBean alarmBean) {
        // A null entry converts to null, so a list containing nulls keeps them in the SDK list.
        if (alarmBean == null) {
            return null;
        }
        // The bean's date field becomes repeatText. An empty ext is replaced with a new empty map,
        // so SDK callers never see a null ext.
        return SDKAlarm
                .builder()
                .id(alarmBean.getId())
                .year(alarmBean.getYear())
                .month(alarmBean.getMonth())
                .day(alarmBean.getDay())
                .hour(alarmBean.getHour())
                .minute(alarmBean.getMinute())
                .repeatType(alarmBean.getRepeatType())
                .repeatText(alarmBean.getDate())
                .ext(MapUtils.isNotEmpty(alarmBean.getExt()) ? alarmBean.getExt() : new HashMap<>())
                .build();
    }

    /**
     * 将SDKAlarm转换成AlarmContentBean
     *
     * @param sdkAlarm SDKAlarm
     * @return AlarmContentBean
     */
    private AlarmContentBean sdkAlarmToAlarm(SDKAlarm sdkAlarm) {
        if (sdkAlarm == null) {
            return null;
        }
        // Mirrors alarmToSDKAlarm, mapping repeatText back to date and again substituting an empty
        // map for an empty ext.
        AlarmContentBean alarmBean = AlarmContentBean
                .builder()
                .id(sdkAlarm.getId())
                .year(sdkAlarm.getYear())
                .month(sdkAlarm.getMonth())
                .day(sdkAlarm.getDay())
                .hour(sdkAlarm.getHour())
                .minute(sdkAlarm.getMinute())
                .date(sdkAlarm.getRepeatText())
                .ext(MapUtils.isNotEmpty(sdkAlarm.getExt()) ? sdkAlarm.getExt() : new HashMap<>())
                .build();
        // The repeat type is set after build, through the setter, rather than through the builder.
        alarmBean.setRepeatType(sdkAlarm.getRepeatType());
        return alarmBean;
    }
}
