/*
 * Stands in for the glasses' alarm app (part of the glasses stand-in's channel side): the alarms and
 * the reminds the glasses keep. The phone asks with a "forward" of the alarm domain whose content
 * (JSON text) names the service (alarms or reminds), the intent (query, add, delete, update) and
 * the alarm ("newAlarm" for an update); the glasses do it and send their whole list back as a
 * forward of the same domain, content {domain: the service, topic, topicName, info: the list as
 * JSON text}. Reminds are made by voice on the glasses: hear() takes one as the glasses hear it.
 */
package glasses;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlassesAlarms {

    public static final String DOMAIN = "com.qualerix.alarm1";
    public static final String ALARM_SERVICE = DOMAIN + ".service";
    public static final String REMIND_SERVICE = DOMAIN + ".remind.service";

    /** The alarms and the reminds the glasses keep, each with its id. */
    public final List<JSONObject> alarms = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reminds = new CopyOnWriteArrayList<>();
    /** The alarm theme the glasses ring with. */
    public volatile int topic = 1;
    public volatile String topicName = "Classic";

    private final GlassesChannel channel;

    GlassesAlarms(GlassesChannel channel) {
        this.channel = channel;
        channel.onForward(DOMAIN, (forward, content) -> answer(JSON.parseObject(content)));
    }

    /** A remind the glasses heard ("remind me at 9:30 to call Anna"): kept with an id of its own. */
    public JSONObject hear(int year, int month, int day, int hour, int minute, String content) {
        JSONObject remind = new JSONObject(true);
        remind.put("id", UUID.randomUUID().toString());
        remind.put("year", year);
        remind.put("month", month);
        remind.put("day", day);
        remind.put("hour", hour);
        remind.put("minute", minute);
        remind.put("content", content);
        reminds.add(remind);
        return remind;
    }

    private void answer(JSONObject request) throws Exception {
        String service = request.getString("domain");
        List<JSONObject> list = REMIND_SERVICE.equals(service) ? reminds : alarms;
        JSONObject alarm = request.getJSONObject("alarm");
        switch (request.getString("intent")) {
            case "add":
                alarm.put("id", UUID.randomUUID().toString());
                list.add(alarm);
                break;
            case "delete":
                list.removeIf(kept -> kept.getString("id").equals(alarm.getString("id")));
                break;
            case "update":
                JSONObject changed = request.getJSONObject("newAlarm");
                changed.put("id", alarm.getString("id"));
                list.replaceAll(kept -> kept.getString("id").equals(alarm.getString("id")) ? changed : kept);
                break;
            default: // query
                break;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("domain", service);
        answer.put("topic", topic);
        answer.put("topicName", topicName);
        answer.put("info", JSON.toJSONString(list));
        JSONObject forward = new JSONObject(true);
        forward.put("domain", DOMAIN);
        forward.put("content", JSON.toJSONString(answer));
        channel.send("forward", JSON.toJSONString(forward));
    }
}
