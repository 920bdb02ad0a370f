package com.qualerix.mobile.skill.lib;

import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;

/**
 * The reminds kept on a device (made there by voice), over the device channel: requests of the
 * remind service sent as AlarmNativeHelper sends them; the list comes back as EventRemindBean.
 */
public class RemindNativeHelper {

    static final String REMIND_SERVICE = "com.qualerix.alarm1.remind.service";

    RemindNativeHelper() {
    }

    public void getRemindList(String deviceId, IChannelPublishCallback callback) {
        AlarmNativeHelper.forward(deviceId, REMIND_SERVICE, "query", null, null, callback);
    }

    public void deleteRemind(String deviceId, AlarmContentBean remind, IChannelPublishCallback callback) {
        AlarmNativeHelper.forward(deviceId, REMIND_SERVICE, "delete", remind, null, callback);
    }
}
