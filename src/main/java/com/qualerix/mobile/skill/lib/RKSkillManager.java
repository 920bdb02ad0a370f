package com.qualerix.mobile.skill.lib;

/**
 * The skills' helpers: the alarms and reminds kept on a device (over the device channel) and those
 * kept by the cloud alarm service.
 */
public class RKSkillManager {

    private static final AlarmNativeHelper ALARM_NATIVE = new AlarmNativeHelper();
    private static final RemindNativeHelper REMIND_NATIVE = new RemindNativeHelper();
    private static final RemindCloudHelper REMIND_CLOUD = new RemindCloudHelper();

    public static AlarmNativeHelper alarmNative() {
        return ALARM_NATIVE;
    }

    public static RemindNativeHelper remindNative() {
        return REMIND_NATIVE;
    }

    public static AlarmCloudHelper alarmCloud() {
        return AlarmCloudHelper.getInstance();
    }

    public static RemindCloudHelper remindCloud() {
        return REMIND_CLOUD;
    }
}
