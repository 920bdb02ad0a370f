package com.qualerix.mobile.skill.lib;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The alarms kept on a device, over the device channel. Each request is a "forward" of the alarm
 * domain whose content names the service (alarms or reminds), the intent and the alarm; the device
 * answers with a forward of the same domain carrying its whole list, which ChannelMessageDispatcher
 * posts as EventAlarmBean (reminds: EventRemindBean). The callback hears whether the request was
 * sent.
 */
public class AlarmNativeHelper {

    static final String DOMAIN = "com.qualerix.alarm1";
    static final String ALARM_SERVICE = "com.qualerix.alarm1.service";

    AlarmNativeHelper() {
    }

    public void requestList(String deviceId, IChannelPublishCallback callback) {
        forward(deviceId, ALARM_SERVICE, "query", null, null, callback);
    }

    public void add(String deviceId, AlarmContentBean alarm, String repeatType, IChannelPublishCallback callback) {
        alarm.setRepeatType(repeatType);
        forward(deviceId, ALARM_SERVICE, "add", alarm, null, callback);
    }

    public void delete(String deviceId, AlarmContentBean alarm, IChannelPublishCallback callback) {
        forward(deviceId, ALARM_SERVICE, "delete", alarm, null, callback);
    }

    /**
     * The device finds the old alarm by its id and puts the new one in its place.
     */
    public void update(String deviceId, AlarmContentBean oldAlarm, AlarmContentBean newAlarm, IChannelPublishCallback callback) {
        forward(deviceId, ALARM_SERVICE, "update", oldAlarm, newAlarm, callback);
    }

    /**
     * Sends the device one request as a forward, as DeviceInfoHelper.startSystemUpdate sends one:
     * content {"domain": service, "intent", "alarm", "newAlarm"} as JSON text.
     */
    static void forward(String deviceId, String service, String intent, AlarmContentBean alarm,
                        AlarmContentBean newAlarm, IChannelPublishCallback callback) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("domain", service);
        request.put("intent", intent);
        request.put("alarm", alarm);
        request.put("newAlarm", newAlarm);
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .userId(RKAccountCenter.getInstance().getUserId())
                .deviceId(deviceId)
                .domain(DOMAIN)
                .content(JSONHelper.toJson(request))
                .build();
        ChannelCenter.getInstance().publish(deviceId, "forward", forwardMessage, callback);
    }
}
