/*
 * Stands in for the vendor's app service (the SDK's AppServerHttpAdapter calls it), part of the
 * cloud stand-in. Every call must carry the Qualerix-* headers signed as the SDK signs them; calls
 * about the user need a live session of the account service. Answers are envelopes
 * {"code", "message", "object"}: "SUCCESS" with the object, or another code with its message.
 * What users store, the devices bound to them (listed with their state: on the channel or not),
 * each device's info (nick, location, namespaces) and each account's push devices stay in memory;
 * a password change goes to the account service, the voice home paths (cards, ASR corrections) to
 * HomeService.
 */
package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppService implements CloudStandIn.Service {

    /** The headers the signature covers; the account token is its secret. */
    static final String[] SIGNED = {"Qualerix-Account", "Qualerix-AccountId", "Qualerix-PhoneType",
            "Qualerix-PhoneId", "Qualerix-RequestId", "Qualerix-Timestamp", "Qualerix-AppKey"};

    private final CloudStandIn cloud;
    /** Per user id, the user info it stored (nick, sex, birthday...). */
    public final Map<String, Map<String, Object>> userInfos = new ConcurrentHashMap<>();
    /** Per user id, the devices bound to the account (as the device list gives them). */
    public final Map<String, List<Map<String, Object>>> devices = new ConcurrentHashMap<>();

    AppService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) throws Exception {
        if (!sign(call).equals(call.header("Qualerix-Sign"))) {
            return envelope("SIGN_INVALID", "The sign does not match the request.", null);
        }
        AccountService.Session session = cloud.account.session(call.header("Qualerix-AccountToken"));
        if (session == null || !session.userId.equals(call.header("Qualerix-AccountId"))) {
            return envelope("TOKEN_INVALID", "The account token is invalid or expired.", null);
        }
        if (ThirdPartyService.APP_PATHS.contains(call.path)) {
            return cloud.thirdParty.answerApp(session.userId, call);
        }
        switch (call.path) {
            case "/v2.1/account/storeUserInfos":
                @SuppressWarnings("unchecked")
                Map<String, Object> info = call.json(LinkedHashMap.class);
                userInfos.computeIfAbsent(session.userId, id -> new ConcurrentHashMap<>()).putAll(info);
                return envelope("SUCCESS", "success", null);
            case "/v2.1/account/getUserInfos":
                return envelope("SUCCESS", "success", userInfos.getOrDefault(session.userId, new LinkedHashMap<>()));
            case "/v2/device/list_detail":
                // each as bound, its state whether it is on the channel now
                List<Map<String, Object>> listed = new ArrayList<>();
                for (Map<String, Object> device : devices(session.userId)) {
                    Map<String, Object> state = new LinkedHashMap<>(device);
                    state.put("state", cloud.channel.online(session.userId, (String) device.get("id")) ? "online" : "offline");
                    listed.add(state);
                }
                return envelope("SUCCESS", "success", listed);
            case "/v2.1/device/set_nick":
            case "/v2/location/update_location":
            case "/v2/device/save_device_info":
            case "/v2/device/device_all_info":
                return answerDeviceInfo(session.userId, call);
            case "/v2.1/account/updatePwd":
            case "/v2/pushmessage/register":
            case "/v2/pushmessage/unregister":
                return answerAccount(session.userId, call);
            case "/v2/card/list":
            case "/v2/asrError/create":
            case "/v2/asrError/find":
            case "/v2/asrError/update":
            case "/v2/asrError/delete":
            case "/v2/asrError/list":
                return cloud.home.answer(session.userId, call);
            case "/v2/device/unbind":
                if (!unbindDevice(session.userId, call.query.get("deviceId"))) {
                    return envelope("DEVICE_NOT_BOUND", "The device is not bound to this account.", null);
                }
                return envelope("SUCCESS", "success", null);
            default:
                return CloudStandIn.Answer.status(404, "no such path");
        }
    }

    // The devices' own info, kept per device: nick, location, and namespaces of key-values (one
    // case a path; the device named must be bound to the caller's account).

    /** Per device id, its namespaces (custom_config...) and their key-values. */
    public final Map<String, Map<String, Map<String, Object>>> namespaces = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private CloudStandIn.Answer answerDeviceInfo(String userId, CloudStandIn.Call call) {
        Map<String, Object> args = new LinkedHashMap<>(call.query);
        if (call.body.startsWith("{")) {
            args.putAll(call.json(LinkedHashMap.class));
        }
        String deviceId = (String) args.get("deviceId");
        Map<String, Object> device = null;
        for (Map<String, Object> bound : devices(userId)) {
            if (bound.get("id").equals(deviceId) && Objects.equals(bound.get("device_type_id"), args.get("deviceTypeId"))) {
                device = bound;
            }
        }
        if (device == null) {
            return envelope("DEVICE_NOT_BOUND", "The device is not bound to this account.", null);
        }
        String namespace = (String) args.get("namespace");
        switch (call.path) {
            case "/v2.1/device/set_nick":
                if (isEmpty(args.get("nick"))) {
                    return envelope("MISS_ARGUMENT", "miss argument: nick", null);
                }
                device.put("nick", args.get("nick"));
                return envelope("SUCCESS", "success", null);
            case "/v2/location/update_location":
                if (isEmpty(args.get("locationJson"))) {
                    return envelope("MISS_ARGUMENT", "miss argument: locationJson", null);
                }
                device.put("location", CloudStandIn.GSON.fromJson((String) args.get("locationJson"), LinkedHashMap.class));
                return envelope("SUCCESS", "success", null);
            case "/v2/device/save_device_info":
                if (isEmpty(namespace) || isEmpty(args.get("kvMap"))) {
                    return envelope("MISS_ARGUMENT", "miss argument: namespace, kvMap", null);
                }
                Map<String, Object> values = namespaces.computeIfAbsent(deviceId, id -> new ConcurrentHashMap<>())
                        .computeIfAbsent(namespace, name -> new LinkedHashMap<>());
                values.putAll(CloudStandIn.GSON.fromJson((String) args.get("kvMap"), LinkedHashMap.class));
                if ("custom_config".equals(namespace)) {
                    device.put("custom_config", CloudStandIn.GSON.toJson(values));
                }
                return envelope("SUCCESS", "success", null);
            default: // device_all_info
                if (isEmpty(namespace)) {
                    return envelope("MISS_ARGUMENT", "miss argument: namespace", null);
                }
                return envelope("SUCCESS", "success",
                        namespaces.getOrDefault(deviceId, new LinkedHashMap<>()).getOrDefault(namespace, new LinkedHashMap<>()));
        }
    }

    // The account's own: its password (the account service keeps it) and the push devices of its
    // phones (one a phone, by its Qualerix-PhoneId).

    /** Per user id, per phone id, the push device it registered {deviceId, deviceType}. */
    public final Map<String, Map<String, Map<String, Object>>> pushDevices = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private CloudStandIn.Answer answerAccount(String userId, CloudStandIn.Call call) {
        Map<String, Object> args = call.body.startsWith("{") ? call.json(LinkedHashMap.class) : new LinkedHashMap<>();
        Map<String, Map<String, Object>> phones = pushDevices.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
        switch (call.path) {
            case "/v2.1/account/updatePwd":
                if (isEmpty(args.get("newPassword"))) {
                    return envelope("MISS_ARGUMENT", "miss argument: newPassword", null);
                }
                if (!cloud.account.changePassword(userId, (String) args.get("oldPassword"), (String) args.get("newPassword"))) {
                    return envelope("OLD_PASSWORD_WRONG", "The old password is wrong.", null);
                }
                return envelope("SUCCESS", "success", null);
            case "/v2/pushmessage/register":
                if (isEmpty(args.get("deviceId"))) {
                    return envelope("MISS_ARGUMENT", "miss argument: deviceId", null);
                }
                phones.put(call.header("Qualerix-PhoneId"), args);
                return envelope("SUCCESS", "success", null);
            default: // unregister
                phones.remove(call.header("Qualerix-PhoneId"));
                return envelope("SUCCESS", "success", null);
        }
    }

    static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    /** Binds a device to the account, as the device's own binding does; returns the device. */
    public Map<String, Object> bindDevice(String userId, Map<String, Object> device) {
        devices(userId).add(device);
        return device;
    }

    /** Unbinds a device from the account, as the device's reset does; whether it was bound. */
    public boolean unbindDevice(String userId, String deviceId) {
        return devices(userId).removeIf(device -> device.get("id").equals(deviceId));
    }

    private List<Map<String, Object>> devices(String userId) {
        return devices.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    /** The signature of a call, as the SDK signs the headers (secret: the account token). */
    static String sign(CloudStandIn.Call call) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String name : SIGNED) {
            String value = call.header(name);
            fields.put(name, value == null ? "" : value);
        }
        String token = call.header("Qualerix-AccountToken");
        return CloudStandIn.sign(fields, token == null ? "" : token);
    }

    static CloudStandIn.Answer envelope(String code, String message, Object object) {
        return CloudStandIn.Answer.json(CloudStandIn.object("code", code, "message", message, "object", object));
    }
}
