package com.qualerix.mobile.sdk;

/**
 * 技能相关的操作, created by QualerixMobileSDK.init: the alarms and reminds on a device (over the
 * device channel) and in the cloud.
 */
public final class SDKSkillManager {

    private final SDKSkillAlarmHelper alarmHelper;
    private final SDKSkillRemindHelper remindHelper;
    private final SDKSkillCloudAlarmHelper cloudAlarmHelper;
    private final SDKSkillCloudRemindHelper cloudRemindHelper;

    SDKSkillManager() {
        alarmHelper = new SDKSkillAlarmHelper();
        remindHelper = new SDKSkillRemindHelper();
        cloudAlarmHelper = new SDKSkillCloudAlarmHelper();
        cloudRemindHelper = new SDKSkillCloudRemindHelper();
    }

    /**
     * 设备上的闹钟
     */
    public SDKSkillAlarmHelper alarm() {
        return alarmHelper;
    }

    /**
     * 设备上的待办
     */
    public SDKSkillRemindHelper remind() {
        return remindHelper;
    }

    /**
     * 云端闹钟
     */
    public SDKSkillCloudAlarmHelper cloudAlarm() {
        return cloudAlarmHelper;
    }

    /**
     * 云端待办
     */
    public SDKSkillCloudRemindHelper cloudRemind() {
        return cloudRemindHelper;
    }
}
