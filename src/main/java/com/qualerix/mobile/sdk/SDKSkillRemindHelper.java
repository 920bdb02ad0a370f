/*
 * Fetches and deletes a device's reminders over the device channel instead of the cloud. getList
 * stores the caller's callback in remindListCallback, schedules a 15-second timeout and publishes
 * the request. The reply arrives later as an EventRemindBean on the default EventBus and is
 * handled by onRemindEvent. The timeout task, the publish-failure handler and onRemindEvent share
 * that one field, and each checks it and clears it, so a path that runs later finds null and does
 * nothing. delete converts an SDKRemind back to AlarmContentBean and publishes it.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;
import com.qualerix.mobile.skill.lib.RKSkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 通过channel接口控制待办内容
 */
public class SDKSkillRemindHelper {

    /**
     * Timeout in seconds, applied through TimeUnit.SECONDS in getList.
     */
    private static final int TIMEOUT = 15;
    /**
     * Callback of the getList request still waiting for a reply, or null when none is waiting. A
     * second getList before a reply replaces it, so the earlier caller no longer receives the list
     * or the timeout.
     */
    private SDKGetRemindListCallback remindListCallback;

    SDKSkillRemindHelper() {
        // Registration lets onRemindEvent receive list replies, and the check avoids EventBus's
        // exception on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取当前设备待办列表
     */
    public void getList(final String deviceId, final SDKGetRemindListCallback callback) {
        SDKUTCenter.skillRemindList(deviceId);
        // The callback is stored before the request is published, so a reply that arrives quickly
        // still finds it.
        remindListCallback = callback;
        ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                // Copying to a local means the null check and the call use the same reference even
                // if another path clears the field in between.
                SDKGetRemindListCallback pending = remindListCallback;
                if (pending == null) {
                    return;
                }
                // Cleared before reporting the timeout, so a reply that arrives later is ignored
                // by onRemindEvent.
                remindListCallback = null;
                pending.onFailed("ERROR_TIMEOUT", "The get alarm list is timeout.");

            }
        }, TIMEOUT, TimeUnit.SECONDS);
        // The publish result only shows whether the request was sent. onSucceed does nothing
        // because the list itself arrives through onRemindEvent.
        RKSkillManager.remindNative().getRemindList(deviceId, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {

            }

            @Override
            public void onFailed() {
                ThreadPoolHelper.getInstance().shutDownScheduledTask();
                // With the field cleared, the timeout task finds null and returns if it still
                // runs.
                remindListCallback = null;
                // Reports through the captured callback, not through the field.
                callback.onFailed("-1", "The channel is not connect.");
            }
        });
    }

    /**
     * 接收到待办列表返回事件
     */
    @Subscribe
    public void onRemindEvent(EventRemindBean eventBean) {
        // With the default thread mode this runs on the posting thread, and a reply that arrives
        // with no request waiting is dropped.
        SDKGetRemindListCallback pending = remindListCallback;
        if (pending == null) {
            return;
        }
        ThreadPoolHelper.getInstance().shutDownScheduledTask();
        List<SDKRemind> remindList = new ArrayList<>();
        // A null or empty reply list produces an empty list here, unlike the cloud helper, which
        // returns null.
        if (CollectionUtils.isNotEmpty(eventBean.getRemindList())) {
            for (AlarmContentBean remind : eventBean.getRemindList()) {
                remindList.add(remindToSDKRemind(remind));
            }
        }
        pending.onSucceed(remindList);
        // Cleared only after onSucceed returns. The timeout path clears the field before it calls
        // back.
        remindListCallback = null;
    }

    /**
     * 删除待办命令
     */
    public void delete(String deviceId, SDKRemind remind, IChannelPublishCallback channelPublishCallback) {
        // A null reminder fails straight away through the callback, if one is given, and nothing
        // is published.
        if (remind == null) {
            if (channelPublishCallback != null) {
                channelPublishCallback.onFailed();
            }
            return;
        }
        SDKUTCenter.skillRemindDelete(deviceId, JSONHelper.toJson(remind));
        RKSkillManager.remindNative().deleteRemind(deviceId, sdkRemindToRemind(remind), channelPublishCallback);
    }

    private SDKRemind remindToSDKRemind(AlarmContentBean remind) {
        if (remind == null) {
            return null;
        }
        // The channel form is keyed by id, while the cloud helpers use alarmId. A null or empty
        // ext is replaced with an empty map.
        return SDKRemind.builder()
                .id(remind.getId())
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
        // repeatType is set with a setter after build instead of through the builder, and ext gets
        // the same empty-map default as on the way in.
        AlarmContentBean remindBean = AlarmContentBean.builder()
                .id(remind.getId())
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
