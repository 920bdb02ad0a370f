/*
 * Stands in for the glasses' side of the vendor's device channel (part of the glasses stand-in):
 * the glasses register at the cloud's channel registry as their device (their serial) of the account
 * they are bound to, connect to its MQTT broker, take what the phone sends them on
 * "u/ACCOUNT/d/DEVICE" and answer on the account's app topic "u/ACCOUNT/app", each message the JSON
 * of the SDK's ChannelMessageBean (sourceDevice, reviceDevice, messageId, topic, text; a JSON value
 * inside text travels as JSON text). The answers are the glasses' own: their OTA version to a ping,
 * the volume they keep, their battery, the update newer than their OTA version (if one is set), the
 * reset (back to their defaults, unbound, off the channel). What they were sent stays in received
 * for tests to read.
 */
package glasses;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.ChannelService;
import cloud.CloudStandIn;

public class GlassesChannel {

    public static final String PACKAGE_SYSTEM_UPGRADE = "com.qualerix.system.upgrade";

    /** What the glasses do with one message the phone sent them: the whole message and its text. */
    public interface Answer {
        void answer(JSONObject message, String text) throws Exception;
    }

    private static final int DEFAULT_VOLUME = 50;

    /** The state the glasses keep and tell. */
    public volatile int volume = DEFAULT_VOLUME;
    public volatile int batteryPercent = 80;
    /** The system update they can get (none: null) and its change log; offered while newer than their otaVersion. */
    public volatile String updateVersion;
    public volatile String changelog = "Faster wake-up.";
    /** The custom_config the phone sent them (night mode...), merged. */
    public final JSONObject customConfig = new JSONObject();
    /** Every message the phone sent them, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** Their alarms and reminds (GlassesAlarms). */
    public final GlassesAlarms alarms;

    private final GlassesStandIn glasses;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final Map<String, Answer> forwards = new ConcurrentHashMap<>();
    private final ExecutorService answering = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "glasses-channel");
        thread.setDaemon(true);
        return thread;
    });
    private volatile MqttClient client;
    private volatile String accountId;

    GlassesChannel(GlassesStandIn glasses) {
        this.glasses = glasses;
        // One answer a topic, one a forwarded package: a new one is a line here and a method below.
        on("version", (message, text) -> send("version", glasses.otaVersion));
        on("get_volume", (message, text) -> sendVolume("get_volume"));
        on("set_volume", this::setVolume);
        on("get_battery", (message, text) -> send("get_battery", JSON.toJSONString(object("percent", batteryPercent))));
        on("custom_config", (message, text) -> customConfig.putAll(JSON.parseObject(text)));
        on("reset_settings", this::reset);
        on("sys_update_available", (message, text) -> send("sys_update_available", update()));
        on("forward", this::forward);
        onForward(PACKAGE_SYSTEM_UPGRADE, this::upgrade);
        alarms = new GlassesAlarms(this);
    }

    /** Sets how the glasses answer a topic. */
    public void on(String topic, Answer answer) {
        answers.put(topic, answer);
    }

    /**
     * Sets how the glasses answer a "forward" to an app of theirs (a package, or a domain such as the
     * alarms'): the forward and its data (a domain's: its content).
     */
    public void onForward(String packageName, Answer answer) {
        forwards.put(packageName, answer);
    }

    /**
     * Registers at the cloud's channel registry (the cloud stand-in of this JVM, its address "HOST:P",
     * the broker on P+1) as the account's device and joins the channel.
     */
    public synchronized void join(String cloud, String accountId) throws Exception {
        leave();
        ChannelService.Client registry = CloudStandIn.shared().channel.registerDevice(accountId, glasses.sn);
        if (registry == null) {
            throw new IOException("the registry did not admit the glasses");
        }
        String host = cloud.substring(0, cloud.lastIndexOf(':'));
        int port = Integer.parseInt(cloud.substring(cloud.lastIndexOf(':') + 1)) + 1;
        MqttClient joined = new MqttClient("tcp://" + host + ":" + port, registry.clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setUserName(registry.accountId);
        options.setPassword(registry.password.toCharArray());
        joined.connect(options);
        joined.subscribe("u/" + accountId + "/d/" + glasses.sn, 1, (topic, payload) ->
                arrived(new String(payload.getPayload(), StandardCharsets.UTF_8)));
        this.accountId = accountId;
        client = joined;
    }

    /** Leaves the channel (the glasses switched off or offline). */
    public synchronized void leave() throws MqttException {
        MqttClient joined = client;
        client = null;
        if (joined != null) {
            joined.disconnect();
            joined.close();
        }
    }

    /** Sends the phone a message on a topic, as the glasses do on their own. */
    public void send(String topic, String text) throws MqttException {
        JSONObject message = new JSONObject(true);
        message.put("sourceDevice", object("accountId", accountId, "deviceId", glasses.sn));
        message.put("reviceDevice", object("accountId", accountId));
        message.put("messageId", UUID.randomUUID().toString());
        message.put("topic", topic);
        message.put("text", text);
        client.publish("u/" + accountId + "/app", JSON.toJSONString(message).getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** Tells the phone of a media event of an app playing on the glasses (its template as JSON). */
    public void sendMediaEvent(String appId, String event, String template) throws MqttException {
        send("event", JSON.toJSONString(object("type", "Media", "appid", appId, "event", event, "template", template)));
    }

    private void setVolume(JSONObject message, String text) throws MqttException {
        volume = JSON.parseObject(text).getIntValue("music");
        sendVolume("set_volume");
    }

    private void sendVolume(String event) throws MqttException {
        send("event", JSON.toJSONString(object("type", "Volume", "event", event,
                "template", JSON.toJSONString(object("music", volume)))));
    }

    /** A reset: their defaults back, no owner, unbound from the account; they answer, then leave the channel. */
    private void reset(JSONObject message, String text) throws Exception {
        volume = DEFAULT_VOLUME;
        customConfig.clear();
        glasses.ownerId = null;
        CloudStandIn.shared().app.unbindDevice(accountId, glasses.sn);
        send("reset_settings", "0");
        leave();
    }

    /** The update they offer, {version, changelog}, or "" when none is newer than their version. */
    private String update() {
        String version = updateVersion;
        return version == null || !newer(version, glasses.otaVersion) ? ""
                : JSON.toJSONString(object("version", version, "changelog", changelog));
    }

    /** The upgrade: they move to the update they offer (if any), then tell of it. */
    private void upgrade(JSONObject forward, String data) throws MqttException {
        if (!update().isEmpty()) {
            glasses.otaVersion = updateVersion;
        }
        send("sys_update", data);
    }

    /** Whether a dotted version ("1.2.0") is newer than another, number by number. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private void forward(JSONObject message, String text) throws Exception {
        JSONObject forward = JSON.parseObject(text);
        // to an app by its package (its data), or to a domain of theirs (its content)
        boolean toPackage = forward.containsKey("packageName");
        Answer answer = forwards.get(forward.getString(toPackage ? "packageName" : "domain"));
        if (answer != null) {
            answer.answer(forward, forward.getString(toPackage ? "data" : "content"));
        }
    }

    private void arrived(String payload) {
        JSONObject message = JSON.parseObject(payload);
        received.add(message);
        Answer answer = answers.get(message.getString("topic"));
        if (answer != null) {
            answering.execute(() -> {
                try {
                    answer.answer(message, message.getString("text"));
                } catch (Exception e) {
                    System.err.println("glasses: no answer to " + message.getString("topic") + ": " + e);
                }
            });
        }
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
