/*
 * Stands in for the vendor's cloud alarm service (the skill's alarms and reminds, at
 * /skill-alarm/alarm/operate; the SDK's AlarmCloudHelper and RemindCloudHelper call it through
 * CloudServicesAdapter), part of the cloud stand-in. A request is the SDK's CloudRequestHelper body
 * {domain, intent, deviceId, deviceTypeId, businessParams, commonParams, sign}: the sign must be
 * that of commonParams with the live access token of the user they name. Each device's alarms and
 * reminds stay in memory, each with its alarmId. Answers are envelopes {"code", "message", "data"}.
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmService implements CloudStandIn.Service {

    private final CloudStandIn cloud;
    /** Per device id, its alarms and the reminds it reported. */
    public final Map<String, List<JsonObject>> alarms = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> reminds = new ConcurrentHashMap<>();
    /** The alarm theme. */
    public volatile int topic = 1;
    public volatile String topicName = "Classic";

    AlarmService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) throws Exception {
        if (!call.path.equals("/skill-alarm/alarm/operate")) {
            return CloudStandIn.Answer.status(404, "no such path");
        }
        JsonObject request = call.json(JsonObject.class);
        if (!signed(request)) {
            return envelope("SIGN_INVALID", "The sign does not match the request.", null);
        }
        String deviceId = request.get("deviceId").getAsString();
        JsonObject params = request.has("businessParams") ? request.getAsJsonObject("businessParams") : new JsonObject();
        String alarmId = params.has("alarmId") ? params.get("alarmId").getAsString() : null;
        List<JsonObject> deviceAlarms = list(alarms, deviceId);
        List<JsonObject> deviceReminds = list(reminds, deviceId);
        int alarmAt = at(deviceAlarms, alarmId);
        int remindAt = at(deviceReminds, alarmId);
        switch (request.get("intent").getAsString()) {
            case "_query_alarm":
                return envelope("SUCCESS", "success", CloudStandIn.object("topic", topic, "topicName", topicName,
                        "alarmList", deviceAlarms));
            case "_setup_alarm":
                params.addProperty("alarmId", UUID.randomUUID().toString());
                deviceAlarms.add(params);
                return envelope("SUCCESS", "success", CloudStandIn.object("alarmId", params.get("alarmId").getAsString()));
            case "_update_alarm":
                if (alarmAt < 0) {
                    return envelope("ALARM_NOT_FOUND", "No alarm has this id.", null);
                }
                deviceAlarms.set(alarmAt, params);
                return envelope("SUCCESS", "success", null);
            case "_cancel_alarm":
                if (alarmAt < 0) {
                    return envelope("ALARM_NOT_FOUND", "No alarm has this id.", null);
                }
                deviceAlarms.remove(alarmAt);
                return envelope("SUCCESS", "success", null);
            case "_query_remind":
                return envelope("SUCCESS", "success", CloudStandIn.object("remindList", deviceReminds));
            case "_cancel_remind":
                if (remindAt < 0) {
                    return envelope("REMIND_NOT_FOUND", "No remind has this id.", null);
                }
                deviceReminds.remove(remindAt);
                return envelope("SUCCESS", "success", CloudStandIn.object("remindList", deviceReminds));
            default:
                return envelope("INTENT_UNKNOWN", "No such intent.", null);
        }
    }

    /** A remind the device reported (made there by voice), kept with an alarmId of its own. */
    public JsonObject reportRemind(String deviceId, JsonObject remind) {
        remind.addProperty("alarmId", UUID.randomUUID().toString());
        list(reminds, deviceId).add(remind);
        return remind;
    }

    /** Whether the request's sign is that of its commonParams with the named user's live token. */
    private boolean signed(JsonObject request) throws Exception {
        if (!request.has("commonParams") || !request.has("sign")) {
            return false;
        }
        Map<String, String> commonParams = new TreeMap<>();
        for (Map.Entry<String, JsonElement> param : request.getAsJsonObject("commonParams").entrySet()) {
            commonParams.put(param.getKey(), param.getValue().getAsString());
        }
        for (AccountService.Session session : cloud.account.sessions().values()) {
            if (session.userId.equals(commonParams.get("userId")) && cloud.account.session(session.accessToken) != null
                    && CloudStandIn.sign(commonParams, session.accessToken).equals(request.get("sign").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Where the item with this alarmId stands in the list, or -1. */
    private static int at(List<JsonObject> list, String alarmId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("alarmId").getAsString().equals(alarmId)) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> lists, String deviceId) {
        return lists.computeIfAbsent(deviceId, id -> new CopyOnWriteArrayList<>());
    }

    private static CloudStandIn.Answer envelope(String code, String message, Object data) {
        return CloudStandIn.Answer.json(CloudStandIn.object("code", code, "message", message, "data", data));
    }
}
